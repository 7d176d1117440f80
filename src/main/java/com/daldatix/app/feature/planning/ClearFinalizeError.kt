package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clears the finalize error. */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearFinalizeError() =
    reduce {
        // Safe to repeat: clearing an already null finalizeErrorMessage yields an equal state.
        state.copy(finalizeErrorMessage = null)
    }
