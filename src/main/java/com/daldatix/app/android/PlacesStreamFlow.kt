package com.daldatix.app.android

import com.daldatix.app.domain.models.Place
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of the places of one dinner, taken from a map keyed by dinner id.
 * A dinnerId with no entry in the current map is emitted as null. Every source emission is
 * forwarded, even when the value is unchanged.
 */
internal class PlacesStreamFlow(
    private val source: Flow<Map<String, List<Place>>>,
    private val dinnerId: String
) : Flow<List<Place>?> {
    /**
     * Returns only when the upstream map flow completes.
     */
    override suspend fun collect(collector: FlowCollector<List<Place>?>) {
        // Null means no places for this dinnerId. Repeated equal values are emitted again, not
        // deduplicated.
        source.collect { places -> collector.emit(places[dinnerId]) }
    }
}
