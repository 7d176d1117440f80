/*
 * Runs the restaurant place search inside a planning intent. A blank query clears the results and
 * the error without calling the use case. Otherwise the trimmed query goes to the ViewModel's
 * search use case, with the searching flag set around the call, and the results or an error
 * message replace the earlier ones.
 */
package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<PlanningState, PlanningSideEffect>.runRestaurantSearch(query: String, viewModel: PlanningViewModel) {
    val trimmed = query.trim()
    // For example, a query of "  " trims to empty and clears the results without any search.
    if (trimmed.isEmpty()) {
        reduce {
            state.copy(
                placeSearchResults = emptyList(),
                isSearchingPlaces = false,
                placeSearchErrorMessage = null,
            )
        }
        return
    }
    reduce { state.copy(isSearchingPlaces = true, placeSearchErrorMessage = null) }
    try {
        // The second argument is passed as null.
        val results = viewModel.searchRestaurantPlacesUseCase(trimmed, null)
        reduce {
            state.copy(
                isSearchingPlaces = false,
                placeSearchResults = results,
                placeSearchErrorMessage = null,
            )
        }
    } catch (exception: Exception) {
        // A failed search empties the results rather than keeping the previous ones.
        val message = exception.appErrorMessageOrUnknown()
        reduce {
            state.copy(
                isSearchingPlaces = false,
                placeSearchResults = emptyList(),
                placeSearchErrorMessage = message,
            )
        }
    }
}
