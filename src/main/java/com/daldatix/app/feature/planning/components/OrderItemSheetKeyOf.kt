package com.daldatix.app.feature.planning.components

import com.daldatix.app.domain.models.Attendee

/** Maps a list index to the key of the attendee at that position. */
internal class OrderItemSheetKeyOf(
    private val key: (Attendee) -> Any,
    private val items: List<Attendee>,
) : (Int) -> Any {
    /**
     * Index must be within items, and keys must be unique per list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
