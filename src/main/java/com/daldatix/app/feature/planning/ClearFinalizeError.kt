package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** 확정 에러 클리어 */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearFinalizeError() =
    reduce {
        // Safe to repeat: clearing an already null finalizeError yields an equal state.
        state.copy(finalizeErrorMessage = null)
    }
