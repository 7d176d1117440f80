/*
 * Orbit reducer that removes the reopen error from PlanningState.
 */
package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clears the reopen error. */
internal suspend fun Syntax<PlanningState, PlanningSideEffect>.clearReopenError() {
    // copy keeps every other field unchanged.
    reduce { state.copy(reopenErrorMessage = null) }
}
