/*
 * Puts the place search back to its idle, empty state.
 */
package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Clears the place search results. */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearPlaceSearch() =
    reduce {
        // One copy resets all three fields at once, so no half-cleared state is emitted.
        state.copy(
            placeSearchResults = emptyList(),
            isSearchingPlaces = false,
            placeSearchErrorMessage = null,
        )
    }
