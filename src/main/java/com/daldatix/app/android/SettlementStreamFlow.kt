package com.daldatix.app.android

import com.daldatix.app.domain.models.Settlement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SettlementStreamFlow(
    private val source: Flow<Map<String, Settlement>>,
    private val dinnerId: String
) : Flow<Settlement?> {
    override suspend fun collect(collector: FlowCollector<Settlement?>) {
        // A missing dinnerId is emitted as null, once per source map.
        source.collect { settlements -> collector.emit(settlements[dinnerId]) }
    }
}
