package com.daldatix.app.android

import com.daldatix.app.domain.models.MenuItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of the menu items of one dinner, taken from a map keyed by dinner id. */
class MenuItemsStreamFlow(
    private val flow: Flow<Map<String, List<MenuItem>>>,
    private val dinnerId: String
) : Flow<List<MenuItem>> {
    /**
     * Returns only when the upstream map flow completes; each map is narrowed to this dinner's
     * list.
     */
    override suspend fun collect(collector: FlowCollector<List<MenuItem>>) {
        flow.collect(MenuItemsStreamCollector(collector, dinnerId))
    }
}
