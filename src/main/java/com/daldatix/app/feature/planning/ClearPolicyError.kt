package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clears the policy error. */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearPolicyError() =
    reduce {
        // Only policyErrorMessage becomes null; everything else in the state is kept.
        state.copy(policyErrorMessage = null)
    }
