/*
 * Orbit reducer that removes the scan error from PlanningState.
 */
package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clears the scan error. */
internal suspend fun Syntax<PlanningState, PlanningSideEffect>.clearScanError() {
    // Scan review rows stay in place.
    reduce { state.copy(scanErrorMessage = null) }
}
