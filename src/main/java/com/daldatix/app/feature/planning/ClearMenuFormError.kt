package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** 메뉴 폼 에러 클리어 */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearMenuFormError() =
    reduce {
        // Only menuFormError becomes null; order and dependent form errors stay.
        state.copy(menuFormErrorMessage = null)
    }
