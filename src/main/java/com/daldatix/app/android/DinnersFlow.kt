package com.daldatix.app.android

import com.daldatix.app.domain.models.Dinner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of the dinners that have the given uid among their members. */
class DinnersFlow(
    private val flow: Flow<List<Dinner>>,
    private val uid: String
) : Flow<List<Dinner>> {
    /**
     * Returns only when the upstream list flow completes; each list is filtered by uid.
     */
    override suspend fun collect(collector: FlowCollector<List<Dinner>>) {
        flow.collect(DinnersCollector(collector, uid))
    }
}
