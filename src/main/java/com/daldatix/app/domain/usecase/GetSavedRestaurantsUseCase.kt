/*
 * Returns the restaurants saved by the given user, passing the uid unchanged to the
 * saved-restaurant repository with no checks.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.Restaurant
import com.daldatix.app.domain.repository.SavedRestaurantRepository
import javax.inject.Inject

class GetSavedRestaurantsUseCase @Inject constructor(
    private val savedRestaurantRepository: SavedRestaurantRepository
) {
    suspend operator fun invoke(uid: String): List<Restaurant> =
        savedRestaurantRepository.getSavedRestaurants(uid)
}
