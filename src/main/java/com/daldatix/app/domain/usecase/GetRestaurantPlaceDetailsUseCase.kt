/*
 * Fetches restaurant identity details for a place ID through the search repository, after trimming
 * surrounding whitespace from the ID.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.repository.RestaurantPlaceSearchRepository
import javax.inject.Inject

class GetRestaurantPlaceDetailsUseCase @Inject constructor(
    private val repository: RestaurantPlaceSearchRepository,
) {
    @Throws(AppError.Unknown::class, AppError.Validation::class)
    suspend operator fun invoke(googlePlaceId: String): RestaurantIdentity {
        val placeId = googlePlaceId.trim()
        // An empty or whitespace-only ID throws Validation naming the field and never reaches the
        // repository.
        if (placeId.isEmpty()) throw AppError.Validation("googlePlaceId")
        return repository.getRestaurantPlaceDetails(placeId)
    }
}
