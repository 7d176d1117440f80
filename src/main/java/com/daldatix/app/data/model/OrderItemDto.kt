/*
 * Maps a Firestore order line, priced in whole cents; @DocumentId fills id.
 */
package com.daldatix.app.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId

/**
 * Missing sharers read as an empty list.
 */
data class OrderItemDto(
    @DocumentId val id: String = "",
    val name: String? = null,
    val priceCents: Int? = null,
    val quantity: Int = 1,
    val sharerAttendeeIds: List<String> = emptyList(),
    val addedByUid: String? = null,
    val createdAt: Timestamp? = null,
)
