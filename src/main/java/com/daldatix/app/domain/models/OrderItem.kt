/*
 * Serializable order line with price in cents, quantity, and the attendee ids sharing it.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderItem(
    val id: String,
    val name: String,
    val priceCents: Int,
    val quantity: Int,
    val sharerAttendeeIds: List<String>,
    val addedByUid: String,
    val createdAt: Long,
)
