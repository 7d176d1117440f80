/*
 * Serializable restaurant record with an optional address, an optional identity that defaults to
 * null, and a last-used timestamp.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class Restaurant(
    val id: String,
    val name: String,
    val address: String?,
    val lastUsedAt: Long,
    val restaurantIdentity: RestaurantIdentity? = null
)
