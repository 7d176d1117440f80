/*
 * Keeps two seeded restaurants in a mutable list that every uid shares. Reads return a copy, and
 * deletes remove entries by id, so a deletion lasts as long as this instance.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.models.Restaurant
import com.daldatix.app.domain.repository.SavedRestaurantRepository

class UiTestSavedRestaurantRepository : SavedRestaurantRepository {
    private val savedRestaurants = mutableListOf(
        Restaurant(
            id = "uitest-saved-1",
            name = "Ramen Bar",
            address = "1 Queen St",
            lastUsedAt = 1_750_000_000_000,
        ),
        Restaurant(
            id = "uitest-saved-2",
            name = "Sushi House",
            address = "2 High St",
            lastUsedAt = 1_740_000_000_000,
        ),
    )

    /**
     * The uid is ignored, and the result is in insertion order rather than sorted by lastUsedAt.
     */
    override suspend fun getSavedRestaurants(uid: String): List<Restaurant> = savedRestaurants.toList()

    override suspend fun deleteSavedRestaurant(uid: String, restaurantId: String) {
        // An unknown id removes nothing.
        savedRestaurants.removeAll { it.id == restaurantId }
    }
}
