package com.daldatix.app.android

import com.daldatix.app.domain.models.TimeSlot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TimeSlotsStreamFlow(
    private val source: Flow<Map<String, List<TimeSlot>>>,
    private val dinnerId: String
) : Flow<List<TimeSlot>> {
    override suspend fun collect(collector: FlowCollector<List<TimeSlot>>) {
        // Absent time slots for dinnerId are emitted as an empty list rather than null. Every
        // source map is forwarded.
        source.collect { timeSlots -> collector.emit(timeSlots[dinnerId] ?: emptyList()) }
    }
}
