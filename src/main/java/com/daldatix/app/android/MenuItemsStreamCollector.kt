package com.daldatix.app.android

import com.daldatix.app.domain.models.MenuItem
import kotlinx.coroutines.flow.FlowCollector

/** Emits the menu items stored for the dinner, or an empty list if there are none. */
class MenuItemsStreamCollector(
    private val collector: FlowCollector<List<MenuItem>>,
    private val dinnerId: String
) : FlowCollector<Map<String, List<MenuItem>>> {
    override suspend fun emit(value: Map<String, List<MenuItem>>) {
        // A missing key still emits an empty list, so removals reach downstream: {"a" to [x]} for
        // "b" gives [].
        collector.emit(value[dinnerId] ?: emptyList())
    }
}
