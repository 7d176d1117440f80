package com.daldatix.app.feature.planning.components

import com.daldatix.app.domain.models.Attendee

/** Maps a list index to the content type of the attendee at that position. */
internal class OrderItemSheetContentTypeOf(
    private val contentType: (Attendee) -> Any?,
    private val items: List<Attendee>,
) : (Int) -> Any? {
    /**
     * Index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
