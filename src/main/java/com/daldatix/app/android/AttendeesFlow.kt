package com.daldatix.app.android

import com.daldatix.app.domain.models.Attendee
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of the attendees of one dinner, taken from a map keyed by dinner id. */
class AttendeesFlow(
    private val flow: Flow<Map<String, List<Attendee>>>,
    private val dinnerId: String
) : Flow<List<Attendee>> {
    /**
     * Returns only when the upstream map flow completes; each map becomes one attendee list.
     */
    override suspend fun collect(collector: FlowCollector<List<Attendee>>) {
        flow.collect(AttendeesCollector(collector, dinnerId))
    }
}
