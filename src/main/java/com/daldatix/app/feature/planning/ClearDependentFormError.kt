package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** 종속 폼 에러 클리어 */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearDependentFormError() =
    reduce {
        // Only dependentFormError is reset; all other state fields keep their values.
        state.copy(dependentFormErrorMessage = null)
    }
