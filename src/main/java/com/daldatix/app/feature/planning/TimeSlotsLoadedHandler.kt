/*
 * Caches each time-slot list on the view model and shows it in state only once a dinner exists.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.TimeSlot

internal class TimeSlotsLoadedHandler(private val model: PlanningViewModel) {
    suspend fun invoke(timeSlots: List<TimeSlot>) {
        model.pendingTimeSlots = timeSlots
        model.intent {
            reduce {
                // Otherwise the dinner handler merges the cached list later.
                if (state.dinner != null) {
                    state.copy(timeSlots = model.pendingTimeSlots)
                } else {
                    state
                }
            }
        }
    }
}
