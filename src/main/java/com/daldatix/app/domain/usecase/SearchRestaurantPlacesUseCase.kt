/*
 * Searches restaurant places by text. A blank query is rejected with AppError.Validation before
 * the repository is ever called.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.RestaurantLocation
import com.daldatix.app.domain.repository.RestaurantPlaceSearchRepository
import javax.inject.Inject

class SearchRestaurantPlacesUseCase @Inject constructor(
    private val repository: RestaurantPlaceSearchRepository
) {
    suspend operator fun invoke(
        query: String,
        locationBias: RestaurantLocation?
    ): List<RestaurantIdentity> {
        // Only the trimmed query reaches the repository, while locationBias is passed through
        // unchanged and may be null.
        val cleanQuery = query.trim()
        if (cleanQuery.isEmpty()) throw AppError.Validation("query")
        return repository.searchRestaurantPlaces(cleanQuery, locationBias)
    }
}
