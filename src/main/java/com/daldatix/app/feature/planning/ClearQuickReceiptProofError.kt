package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clear quick-receipt proof error. */
internal suspend fun Syntax<PlanningState, PlanningSideEffect>.clearQuickReceiptProofError() {
    // Only the proof error resets; quickReceiptErrorMessage keeps its value.
    reduce { state.copy(quickReceiptProofErrorMessage = null) }
}
