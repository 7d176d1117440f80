/*
 * Reads and deletes the saved restaurants stored per user under users/{uid}/restaurants,
 * rethrowing any failure through FirestoreErrorMapper. The list is ordered by lastUsedAt, newest
 * first, and documents without that field are excluded by the ordering.
 */
package com.daldatix.app.data.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.daldatix.app.data.mapper.FirestoreErrorMapper
import com.daldatix.app.data.mapper.RestaurantMapper
import com.daldatix.app.domain.models.Restaurant
import com.daldatix.app.domain.repository.SavedRestaurantRepository
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirestoreSavedRestaurantRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
) : SavedRestaurantRepository {
    /**
     * A document with null data is mapped with an empty map, and any document RestaurantMapper
     * rejects with null is dropped.
     */
    override suspend fun getSavedRestaurants(uid: String): List<Restaurant> = withFirestoreErrorMapping {
        firestore.collection("users").document(uid)
            .collection("restaurants")
            .orderBy("lastUsedAt", Query.Direction.DESCENDING)
            .get()
            .await()
            .documents
            .mapNotNull { RestaurantMapper.toDomain(it.id, it.data ?: emptyMap()) }
    }

    override suspend fun deleteSavedRestaurant(uid: String, restaurantId: String) {
        withFirestoreErrorMapping {
            firestore.collection("users").document(uid)
                .collection("restaurants").document(restaurantId).delete().await()
        }
    }

    /**
     * Any throwable from block is rethrown as the FirestoreErrorMapper result, and a successful
     * block's value is returned unchanged.
     */
    private suspend fun <T> withFirestoreErrorMapping(block: suspend () -> T): T =
        try { block() } catch (error: Throwable) { throw FirestoreErrorMapper.map(error) }
}
