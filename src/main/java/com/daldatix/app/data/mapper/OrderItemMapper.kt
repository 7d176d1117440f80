/*
 * Builds an OrderItem from its DTO, returning null when the name, price, author UID or creation
 * Timestamp is missing; the Timestamp becomes epoch milliseconds.
 */
package com.daldatix.app.data.mapper

import com.daldatix.app.data.model.OrderItemDto
import com.daldatix.app.domain.models.OrderItem

fun OrderItemDto.toDomain(): OrderItem? {
    val dtoName = name ?: return null
    val dtoPriceCents = priceCents ?: return null
    val dtoAddedBy = addedByUid ?: return null
    val ts = createdAt ?: return null
    return OrderItem(
        id = id,
        name = dtoName,
        priceCents = dtoPriceCents,
        quantity = quantity,
        sharerAttendeeIds = sharerAttendeeIds,
        addedByUid = dtoAddedBy,
        createdAt = ts.toDate().time,
    )
}
