/*
 * Keeps order items pending on the view model; the reducer re-reads that field, so the newest
 * stored list is applied.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.OrderItem

internal class DinnerOrderItemsUpdate(private val viewModel: PlanningViewModel) {
    suspend operator fun invoke(items: List<OrderItem>) {
        viewModel.pendingOrderItems = items
        viewModel.intent {
            reduce {
                if (state.dinner != null) state.copy(orderItems = viewModel.pendingOrderItems) else state
            }
        }
    }
}
