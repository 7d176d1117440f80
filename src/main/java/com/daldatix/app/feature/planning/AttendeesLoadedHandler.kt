/*
 * Caches each attendee list on the view model and shows it in state only once a dinner exists.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.Attendee

internal class AttendeesLoadedHandler(private val model: PlanningViewModel) {
    suspend fun invoke(attendees: List<Attendee>) {
        // Cached first so a later dinner load can merge it.
        model.pendingAttendees = attendees
        model.intent {
            reduce {
                if (state.dinner != null) {
                    state.copy(attendees = model.pendingAttendees)
                } else {
                    state
                }
            }
        }
    }
}
