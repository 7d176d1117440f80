package com.daldatix.app.android

import com.daldatix.app.domain.models.Dinner
import kotlinx.coroutines.flow.FlowCollector

/** Emits only the dinners whose member uids contain the uid. */
class DinnersCollector(
    private val collector: FlowCollector<List<Dinner>>,
    private val uid: String
) : FlowCollector<List<Dinner>> {
    override suspend fun emit(value: List<Dinner>) {
        // Keeps upstream order; a list with no matching member still emits an empty list.
        collector.emit(value.filter { it.memberUids.contains(uid) })
    }
}
