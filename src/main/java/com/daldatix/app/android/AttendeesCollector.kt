package com.daldatix.app.android

import com.daldatix.app.domain.models.Attendee
import kotlinx.coroutines.flow.FlowCollector

/** Emits the attendees stored for the dinner, or an empty list if there are none. */
class AttendeesCollector(
    private val collector: FlowCollector<List<Attendee>>,
    private val dinnerId: String
) : FlowCollector<Map<String, List<Attendee>>> {
    override suspend fun emit(value: Map<String, List<Attendee>>) {
        // Every upstream map yields one emission, even when this dinner's attendees did not
        // change.
        collector.emit(value[dinnerId] ?: emptyList())
    }
}
