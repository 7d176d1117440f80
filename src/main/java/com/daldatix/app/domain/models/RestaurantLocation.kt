/*
 * Serializable latitude and longitude pair, used as a restaurant's optional location.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantLocation(
    val latitude: Double,
    val longitude: Double,
)
