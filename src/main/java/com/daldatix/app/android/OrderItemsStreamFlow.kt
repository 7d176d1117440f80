package com.daldatix.app.android

import com.daldatix.app.domain.models.OrderItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of the order items of one dinner, taken from a map keyed by dinner id. */
class OrderItemsStreamFlow(
    private val flow: Flow<Map<String, List<OrderItem>>>,
    private val dinnerId: String
) : Flow<List<OrderItem>> {
    /**
     * Returns only when the upstream map flow completes; each map is narrowed to this dinner's
     * order items.
     */
    override suspend fun collect(collector: FlowCollector<List<OrderItem>>) {
        flow.collect(OrderItemsStreamCollector(collector, dinnerId))
    }
}
