/*
 * Maps each source emission of per-dinner vote sets to the list for dinnerId, emitting once per
 * source map.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.models.VoteSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VotesStreamFlow(
    private val source: Flow<Map<String, List<VoteSet>>>,
    private val dinnerId: String
) : Flow<List<VoteSet>> {
    override suspend fun collect(collector: FlowCollector<List<VoteSet>>) {
        // An absent dinnerId yields an empty list rather than null.
        source.collect { votes -> collector.emit(votes[dinnerId] ?: emptyList()) }
    }
}
