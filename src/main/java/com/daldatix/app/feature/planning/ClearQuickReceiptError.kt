/*
 * Orbit reducer that removes the quick-receipt error from PlanningState.
 */
package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clear quick receipt error. */
internal suspend fun Syntax<PlanningState, PlanningSideEffect>.clearQuickReceiptError() {
    // The separate proof error stays set.
    reduce { state.copy(quickReceiptErrorMessage = null) }
}
