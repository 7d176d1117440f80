package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Surface a planning stream error message in the state. */
internal suspend fun Syntax<PlanningState, PlanningSideEffect>.launchPlanningStreamMessage(
    message: String?,
) {
    // Loading stops even for a null message, which also clears any earlier error.
    reduce { state.copy(isLoading = false, errorMessage = message) }
}
