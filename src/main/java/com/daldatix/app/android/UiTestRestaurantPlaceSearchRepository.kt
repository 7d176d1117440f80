/*
 * Serves place search from one in-memory candidate. Search keeps candidates whose display name or
 * address contains the trimmed query, ignoring case, and never uses the location bias; details
 * look up a candidate by exact place id.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.RestaurantLocation
import com.daldatix.app.domain.repository.RestaurantPlaceSearchRepository

class UiTestRestaurantPlaceSearchRepository : RestaurantPlaceSearchRepository {
    private val candidates = listOf(
        RestaurantIdentity(
            "places/google-ramen",
            "Ramen Bar",
            "1 Queen St",
            null,
            "https://maps.google.com/?cid=1",
            "https://ramen.example/menu",
            "Google",
        ),
    )

    override suspend fun searchRestaurantPlaces(
        query: String,
        locationBias: RestaurantLocation?,
    ): List<RestaurantIdentity> {
        // After trimming, a blank query becomes empty, and every string contains the empty string,
        // so it matches the candidate.
        val normalizedQuery = query.trim()
        return candidates.filter {
            it.displayName.contains(normalizedQuery, ignoreCase = true) ||
                (it.formattedAddress.orEmpty()).contains(normalizedQuery, ignoreCase = true)
        }
    }

    /**
     * first throws NoSuchElementException for an unknown id instead of returning null.
     */
    override suspend fun getRestaurantPlaceDetails(googlePlaceId: String): RestaurantIdentity =
        candidates.first { it.googlePlaceId == googlePlaceId }
}
