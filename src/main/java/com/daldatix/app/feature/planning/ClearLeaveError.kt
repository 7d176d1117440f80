package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** 퇴장 에러 클리어 */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearLeaveError() =
    reduce {
        // Resets leaveError alone, leaving the other error fields untouched.
        state.copy(leaveErrorMessage = null)
    }
