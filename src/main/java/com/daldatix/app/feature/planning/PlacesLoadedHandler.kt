/*
 * Caches each place list on the view model and copies it into state only while a dinner is loaded.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.Place

internal class PlacesLoadedHandler(private val model: PlanningViewModel) {
    suspend fun invoke(places: List<Place>) {
        model.pendingPlaces = places
        model.intent {
            reduce {
                if (state.dinner != null) {
                    state.copy(places = model.pendingPlaces)
                } else {
                    state
                }
            }
        }
    }
}
