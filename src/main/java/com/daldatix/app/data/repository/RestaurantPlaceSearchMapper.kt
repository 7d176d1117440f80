/*
 * Translates between place-search models and loosely typed maps. It builds request payloads for a
 * query search or for a details lookup by place id, and it parses response maps into
 * RestaurantIdentity values. Optional fields become null when they are absent or of the wrong
 * type, while a missing or empty id or display name rejects the identity.
 */
package com.daldatix.app.data.repository

import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.RestaurantLocation

internal object RestaurantPlaceSearchMapper {
    /**
     * Radius sent with every location bias, whatever point the caller passes.
     */
    private const val DEFAULT_LOCATION_BIAS_RADIUS_METERS: Double = 5000.0

    fun searchPayload(
        query: String,
        locationBias: RestaurantLocation?,
    ): Map<String, Any?> =
        buildMap {
            put("query", query)
            // Without a bias, the payload carries only the query.
            if (locationBias != null) {
                put(
                    "locationBias",
                    mapOf(
                        "circle" to mapOf(
                            "center" to mapOf(
                                "latitude" to locationBias.latitude,
                                "longitude" to locationBias.longitude,
                            ),
                            "radius" to DEFAULT_LOCATION_BIAS_RADIUS_METERS,
                        ),
                    ),
                )
            }
        }

    fun detailsPayload(googlePlaceId: String): Map<String, Any> =
        mapOf("googlePlaceId" to googlePlaceId)

    /**
     * One unparseable candidate makes the whole result null rather than being skipped, because the
     * non-local return exits candidatesFrom itself. A missing or non-list candidates entry also
     * gives null, while an empty list gives an empty list.
     */
    fun candidatesFrom(payload: Map<*, *>): List<RestaurantIdentity>? =
        (payload["candidates"] as? List<*>)?.map { candidate ->
            identityFrom(candidate as? Map<*, *> ?: return null) ?: return null
        }

    fun identityResponseFrom(payload: Map<*, *>): RestaurantIdentity? =
        (payload["identity"] as? Map<*, *>)?.let(::identityFrom)

    private fun identityFrom(payload: Map<*, *>): RestaurantIdentity? {
        val googlePlaceId = payload.nonEmptyString("googlePlaceId") ?: return null
        val displayName = payload.nonEmptyString("displayName") ?: return null
        return RestaurantIdentity(
            googlePlaceId = googlePlaceId,
            displayName = displayName,
            formattedAddress = payload["formattedAddress"] as? String,
            location = locationFrom(payload["location"]),
            googleMapsUri = payload["googleMapsUri"] as? String,
            websiteUri = payload["websiteUri"] as? String,
            attribution = payload["attribution"] as? String,
        )
    }

    private fun locationFrom(value: Any?): RestaurantLocation? {
        val payload = value as? Map<*, *> ?: return null
        // If either coordinate is missing or not numeric, the whole location becomes null. Integer
        // values are accepted and widened to Double.
        return RestaurantLocation(
            latitude = (payload["latitude"] as? Number)?.toDouble() ?: return null,
            longitude = (payload["longitude"] as? Number)?.toDouble() ?: return null,
        )
    }

    private fun Map<*, *>.nonEmptyString(key: String): String? =
        (this[key] as? String)?.takeIf(String::isNotEmpty)
}
