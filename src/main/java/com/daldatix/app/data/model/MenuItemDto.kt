/*
 * Maps a Firestore menu item document; @DocumentId fills id.
 */
package com.daldatix.app.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId

/**
 * Defaults on all fields give Firestore a no-argument constructor.
 */
data class MenuItemDto(
    @DocumentId val id: String = "",
    val name: String? = null,
    val defaultPriceCents: Int? = null,
    val section: String? = null,
    val source: String = "manual",
    val createdAt: Timestamp? = null,
)
