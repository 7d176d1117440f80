package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clears the menu form error. */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearMenuFormError() =
    reduce {
        // Only menuFormErrorMessage becomes null; order and dependent form errors stay.
        state.copy(menuFormErrorMessage = null)
    }
