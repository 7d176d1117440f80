package com.daldatix.app.android

import com.daldatix.app.domain.models.QuickReceipt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class QuickReceiptStreamFlow(
    private val source: Flow<Map<String, QuickReceipt>>,
    private val dinnerId: String
) : Flow<QuickReceipt?> {
    override suspend fun collect(collector: FlowCollector<QuickReceipt?>) {
        // Emits null while no quick receipt exists for dinnerId. Each source map yields exactly one
        // emission.
        source.collect { receipts -> collector.emit(receipts[dinnerId]) }
    }
}
