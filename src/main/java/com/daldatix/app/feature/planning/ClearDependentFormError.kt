package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clears the dependent form error. */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearDependentFormError() =
    reduce {
        // Only dependentFormErrorMessage is reset; all other state fields keep their values.
        state.copy(dependentFormErrorMessage = null)
    }
