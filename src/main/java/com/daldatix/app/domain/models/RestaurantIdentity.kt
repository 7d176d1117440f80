/*
 * Holds a restaurant's Google place ID and display name; address, coordinates, links and
 * attribution are optional and default to null.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantIdentity(
    val googlePlaceId: String,
    val displayName: String,
    val formattedAddress: String? = null,
    val location: RestaurantLocation? = null,
    val googleMapsUri: String? = null,
    val websiteUri: String? = null,
    val attribution: String? = null,
)
