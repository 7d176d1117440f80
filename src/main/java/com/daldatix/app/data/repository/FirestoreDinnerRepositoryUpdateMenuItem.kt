/*
 * Invoking this function object updates the name and defaultPriceCents of one menu item. It uses
 * update, so a missing document fails, and a null price deletes the stored field.
 */
package com.daldatix.app.data.repository

import com.google.firebase.firestore.FieldValue
import kotlinx.coroutines.tasks.await

private class FirestoreDinnerRepositoryUpdateMenuItem(
    private val name: String,
    private val defaultPriceCents: Int?,
    private val repository: FirestoreDinnerRepository,
    private val dinnerId: String,
    private val itemId: String,
) : suspend () -> Void? {
    override suspend fun invoke(): Void? = repository.firestore.collection("dinners").document(dinnerId)
        .collection("menu").document(itemId)
        .update(
            mapOf(
                "name" to name,
                // A missing price removes the stored field.
                "defaultPriceCents" to (defaultPriceCents ?: FieldValue.delete()),
            ),
        )
        .await()
}
