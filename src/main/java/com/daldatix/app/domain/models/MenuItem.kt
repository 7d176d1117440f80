package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * A reusable menu item definition.
 */
@Serializable
data class MenuItem(
    val id: String,
    val name: String,
    /** Suggested price in cents; null when unknown. */
    val defaultPriceCents: Int?,
    /** Optional grouping, e.g. "Burgers", "Sides". */
    val section: String?,
    val source: MenuItemSource,
    val createdAt: Long
)
