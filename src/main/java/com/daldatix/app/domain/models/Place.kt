package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * A location proposed by a member, with an optional [restaurantIdentity].
 */
@Serializable
data class Place(
    val id: String,
    val name: String,
    val address: String?,
    val note: String?,
    val proposedByUid: String,
    /** Optional restaurant identity, or `null` when absent. */
    val restaurantIdentity: RestaurantIdentity? = null,
)
