package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clears the order form error. */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearOrderFormError() =
    reduce {
        // Resets orderFormError only; the other form errors are kept as they are.
        state.copy(orderFormError = null)
    }
