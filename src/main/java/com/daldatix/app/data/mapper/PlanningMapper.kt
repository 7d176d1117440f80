/*
 * Maps planning DTOs (places, menu items, time slots and votes) to domain models. Places, menu
 * items and slots that lack required fields come back as null, and Timestamps are converted to
 * epoch milliseconds.
 */
package com.daldatix.app.data.mapper

import com.daldatix.app.data.model.MenuItemDto
import com.daldatix.app.data.model.PlaceDto
import com.daldatix.app.data.model.TimeSlotDto
import com.daldatix.app.data.model.VoteSetDto
import com.daldatix.app.domain.models.MenuItem
import com.daldatix.app.domain.models.MenuItemSource
import com.daldatix.app.domain.models.Place
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.TimeSlot
import com.daldatix.app.domain.models.VoteSet

/**
 * A place needs only a name and a proposer; its restaurantIdentity may be null without the place
 * being dropped.
 */
internal fun PlaceDto.toDomain(): Place? {
    val dtoName = name ?: return null
    val dtoProposedByUid = proposedByUid ?: return null

    return Place(
        id = id,
        name = dtoName,
        address = address,
        note = note,
        proposedByUid = dtoProposedByUid,
        restaurantIdentity = restaurantIdentity(),
    )
}

internal fun MenuItemDto.toDomain(): MenuItem? {
    val dtoName = name ?: return null
    val dtoCreatedAt = createdAt ?: return null
    return MenuItem(
        id = id,
        name = dtoName,
        defaultPriceCents = defaultPriceCents,
        section = section,
        source = MenuItemSource.fromWireValue(source),
        createdAt = dtoCreatedAt.toDate().time,
    )
}

/**
 * Needs both googlePlaceId and googleDisplayName. The arguments are positional, so they must
 * follow RestaurantIdentity's constructor order; the fourth is always null and the last is the
 * fixed "Google" string.
 */
private fun PlaceDto.restaurantIdentity(): RestaurantIdentity? {
    val dtoGooglePlaceId = googlePlaceId ?: return null
    val dtoGoogleDisplayName = googleDisplayName ?: return null
    return RestaurantIdentity(
        dtoGooglePlaceId,
        dtoGoogleDisplayName,
        googleFormattedAddress,
        null,
        googleMapsUri,
        googleWebsiteUri,
        "Google",
    )
}

internal fun TimeSlotDto.toDomain(): TimeSlot? {
    val dtoDatetime = datetime ?: return null
    val dtoProposedByUid = proposedByUid ?: return null
    return TimeSlot(
        id = id,
        datetime = dtoDatetime.toDate().time,
        proposedByUid = dtoProposedByUid,
    )
}

/**
 * Never null; converting the lists to sets drops duplicate IDs, so placeIds ["p1","p1","p2"]
 * becomes {"p1","p2"}.
 */
internal fun VoteSetDto.toDomain(): VoteSet = VoteSet(
    voterUid = voterUid,
    placeIds = placeIds.toSet(),
    slotIds = slotIds.toSet(),
)
