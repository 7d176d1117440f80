/*
 * Converts a raw Firestore field map into a Restaurant, returning null when the name is not a
 * string or no usable last-used time exists. Place fields become a RestaurantIdentity only when a
 * place id string is present, with the restaurant's own name and address filling missing display
 * values.
 */
package com.daldatix.app.data.mapper

import com.google.firebase.Timestamp
import com.daldatix.app.domain.models.Restaurant
import com.daldatix.app.domain.models.RestaurantIdentity

object RestaurantMapper {
    fun toDomain(id: String, data: Map<String, Any?>): Restaurant? {
        val name = data["name"] as? String ?: return null
        val lastUsed = lastUsedAtMillis(data["lastUsedAt"]) ?: return null
        return Restaurant(
            id = id,
            name = name,
            address = data["address"] as? String,
            lastUsedAt = lastUsed,
            restaurantIdentity = data.restaurantIdentity(name, data["address"] as? String),
        )
    }

    private fun Map<String, Any?>.restaurantIdentity(
        fallbackName: String,
        fallbackAddress: String?,
    ): RestaurantIdentity? {
        val placeId = this["googlePlaceId"] as? String ?: return null
        return RestaurantIdentity(
            placeId,
            this["googleDisplayName"] as? String ?: fallbackName,
            this["googleFormattedAddress"] as? String ?: fallbackAddress,
            null,
            this["googleMapsUri"] as? String,
            this["googleWebsiteUri"] as? String,
            "Google",
        )
    }

    private fun lastUsedAtMillis(value: Any?): Long? = when (value) {
        is Timestamp -> value.toDate().time
        is Number -> value.toLong()
        else -> null
    }
}
