package com.daldatix.app.android

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of the places of one dinner, taken from a map keyed by dinner id. */
class PlacesStreamFlow(
    private val flow: Flow<Map<String, List<Any>>>,
    private val dinnerId: String
) : Flow<List<Any>> {
    /**
     * Returns only when the upstream map flow completes; each map becomes one untyped places list.
     */
    override suspend fun collect(collector: FlowCollector<List<Any>>) {
        flow.collect(PlacesStreamCollector(collector, dinnerId))
    }
}
