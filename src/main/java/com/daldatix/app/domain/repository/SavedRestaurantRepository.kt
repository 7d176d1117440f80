package com.daldatix.app.domain.repository

import com.daldatix.app.domain.models.Restaurant

/** Reads and deletes a user's saved restaurants. */
interface SavedRestaurantRepository {
    /**
     * Both calls are keyed by a uid that the caller passes in.
     */
    suspend fun getSavedRestaurants(uid: String): List<Restaurant>
    suspend fun deleteSavedRestaurant(uid: String, restaurantId: String)
}
