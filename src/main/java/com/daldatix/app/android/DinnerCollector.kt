package com.daldatix.app.android

import com.daldatix.app.domain.models.Dinner
import kotlinx.coroutines.flow.FlowCollector

/** Emits the first dinner whose id matches, or null. */
class DinnerCollector(
    private val collector: FlowCollector<Dinner?>,
    private val dinnerId: String
) : FlowCollector<List<Dinner>> {
    override suspend fun emit(value: List<Dinner>) {
        // With duplicate ids the earliest dinner wins; an absent id emits null instead of
        // skipping.
        collector.emit(value.firstOrNull { it.id == dinnerId })
    }
}
