package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clears the leave error. */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearLeaveError() =
    reduce {
        // Resets leaveErrorMessage alone, leaving the other error fields untouched.
        state.copy(leaveErrorMessage = null)
    }
