package com.daldatix.app.android

import com.daldatix.app.domain.models.OrderItem
import kotlinx.coroutines.flow.FlowCollector

/** Emits the order items stored for the dinner, or an empty list if there are none. */
class OrderItemsStreamCollector(
    private val collector: FlowCollector<List<OrderItem>>,
    private val dinnerId: String
) : FlowCollector<Map<String, List<OrderItem>>> {
    override suspend fun emit(value: Map<String, List<OrderItem>>) {
        // Every map yields one emission; {"d1" to [a, b]} gives [a, b] for "d1", [] for "d2".
        collector.emit(value[dinnerId] ?: emptyList())
    }
}
