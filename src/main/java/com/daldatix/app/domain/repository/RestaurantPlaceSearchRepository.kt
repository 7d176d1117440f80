/*
 * Defines a suspend boundary for finding restaurants by text query, optionally biased by location,
 * and for loading one restaurant's identity by its Google place ID.
 */
package com.daldatix.app.domain.repository

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.RestaurantLocation

/** Restaurant place search boundary. */
interface RestaurantPlaceSearchRepository {
    /**
     * The location bias is optional and may be null; failures are declared as AppError.Unknown.
     */
    @Throws(AppError.Unknown::class)
    suspend fun searchRestaurantPlaces(query: String, locationBias: RestaurantLocation?): List<RestaurantIdentity>

    /**
     * Takes the Google place ID and returns a single restaurant identity.
     */
    @Throws(AppError.Unknown::class)
    suspend fun getRestaurantPlaceDetails(googlePlaceId: String): RestaurantIdentity
}
