package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** 정책 에러 클리어 */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearPolicyError() =
    reduce {
        // Only policyError becomes null; everything else in the state is kept.
        state.copy(policyErrorMessage = null)
    }
