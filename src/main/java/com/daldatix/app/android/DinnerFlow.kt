package com.daldatix.app.android

import com.daldatix.app.domain.models.Dinner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of the dinner with the given id, or null when it is not in the list. */
class DinnerFlow(
    private val flow: Flow<List<Dinner>>,
    private val dinnerId: String
) : Flow<Dinner?> {
    /**
     * Returns only when the upstream list flow completes; each list becomes one dinner or null.
     */
    override suspend fun collect(collector: FlowCollector<Dinner?>) {
        flow.collect(DinnerCollector(collector, dinnerId))
    }
}
