package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.SavedRestaurantRepository
import javax.inject.Inject

// The named use case for removing a restaurant from the given user's saved list.
class DeleteSavedRestaurantUseCase @Inject constructor(
    private val savedRestaurantRepository: SavedRestaurantRepository,
) {
    /**
     * The uid comes from the caller and selects whose saved list is changed.
     */
    suspend operator fun invoke(uid: String, restaurantId: String) {
        savedRestaurantRepository.deleteSavedRestaurant(uid, restaurantId)
    }
}
