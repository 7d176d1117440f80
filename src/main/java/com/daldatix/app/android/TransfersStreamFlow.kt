/*
 * Narrows a stream of per-dinner transfer lists to the list for one dinnerId, emitting once for
 * every source map.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.models.SettlementTransfer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TransfersStreamFlow(
    private val source: Flow<Map<String, List<SettlementTransfer>>>,
    private val dinnerId: String
) : Flow<List<SettlementTransfer>> {
    override suspend fun collect(collector: FlowCollector<List<SettlementTransfer>>) {
        // A missing dinnerId yields an empty list, never null.
        source.collect { transfers -> collector.emit(transfers[dinnerId] ?: emptyList()) }
    }
}
