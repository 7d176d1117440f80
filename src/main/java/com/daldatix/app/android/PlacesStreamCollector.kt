package com.daldatix.app.android

import kotlinx.coroutines.flow.FlowCollector

/** Emits the places stored for the dinner, or an empty list if there are none. */
class PlacesStreamCollector(
    private val collector: FlowCollector<List<Any>>,
    private val dinnerId: String
) : FlowCollector<Map<String, List<Any>>> {
    override suspend fun emit(value: Map<String, List<Any>>) {
        // An absent dinner id emits an empty list, so collectors never receive null.
        collector.emit(value[dinnerId] ?: emptyList())
    }
}
