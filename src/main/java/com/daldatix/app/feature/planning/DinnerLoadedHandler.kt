/*
 * Applies a loaded dinner to planning state, merging every list that the other handlers cached on
 * the view model, then starts or cancels settlement observation depending on whether the dinner is
 * finalized.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.DinnerStatus

internal class DinnerLoadedHandler(
    private val model: PlanningViewModel,
    private val id: String,
) {
    suspend fun invoke(dinner: Dinner?) {
        model.intent {
            reduce {
                // A null dinner clears it but keeps the lists already in state.
                if (dinner == null) {
                    state.copy(dinner = null)
                } else {
                    // Merge in the partial data that arrived before the dinner itself.
                    state.copy(
                        dinner = dinner,
                        attendees = model.pendingAttendees,
                        places = model.pendingPlaces,
                        timeSlots = model.pendingTimeSlots,
                        votes = model.pendingVotes,
                        orderItems = model.pendingOrderItems,
                        menuItems = model.pendingMenuItems,
                        quickReceipt = model.pendingQuickReceipt,
                    )
                }
            }
        }
        // A null dinner, or any status other than FINALIZED, cancels any running settlement job.
        if (dinner?.status == DinnerStatus.FINALIZED) {
            model.observeSettlement(id)
        } else {
            model.settlementJob?.cancel()
        }
    }
}
