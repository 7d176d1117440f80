/*
 * Invoking this function object overwrites an order item's name, priceCents, quantity and
 * sharerAttendeeIds with update. Fields such as createdAt and addedByUid are kept, and the call
 * fails if the document is missing.
 */
package com.daldatix.app.data.repository

import kotlinx.coroutines.tasks.await

internal class FirestoreDinnerRepositoryUpdateOrderItem(
    private val name: String,
    private val priceCents: Int,
    private val quantity: Int,
    private val sharerAttendeeIds: List<String>,
    private val repository: FirestoreDinnerRepository,
    private val dinnerId: String,
    private val itemId: String,
) : suspend () -> Void? {
    override suspend fun invoke(): Void? = repository.firestore.collection("dinners").document(dinnerId)
        .collection("orderItems").document(itemId)
        .update(
            mapOf(
                "name" to name,
                "priceCents" to priceCents,
                "quantity" to quantity,
                "sharerAttendeeIds" to sharerAttendeeIds,
            ),
        )
        .await()
}
