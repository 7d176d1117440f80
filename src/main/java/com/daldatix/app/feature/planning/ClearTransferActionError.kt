package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clear transfer queue action error state. */
internal suspend fun Syntax<PlanningState, PlanningSideEffect>.clearTransferActionError() {
    // Only transferActionErrorMessage is nulled; all other state fields are kept.
    reduce {
        state.copy(
            transferActionErrorMessage = null,
        )
    }
}
