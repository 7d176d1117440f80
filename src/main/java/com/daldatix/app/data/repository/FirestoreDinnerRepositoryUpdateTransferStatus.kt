/*
 * Invoking this function object merge-sets a transfer's status wire value under
 * settlement/current/transfers. paymentReference is written only when non-null, so a null value
 * leaves any stored reference in place. The merge creates the transfer document if it does not
 * exist.
 */
package com.daldatix.app.data.repository

import com.google.firebase.firestore.SetOptions
import com.daldatix.app.domain.models.TransferStatus
import kotlinx.coroutines.tasks.await

private class FirestoreDinnerRepositoryUpdateTransferStatus(
    private val status: TransferStatus,
    private val paymentReference: String?,
    private val repository: FirestoreDinnerRepository,
    private val dinnerId: String,
    private val transferId: String,
) : suspend () -> Void? {
    override suspend fun invoke(): Void? {
        val data = mutableMapOf<String, Any>("status" to status.wireValue)
        paymentReference?.let { data["paymentReference"] = it }
        return repository.firestore.collection("dinners").document(dinnerId)
            .collection("settlement").document("current")
            .collection("transfers").document(transferId)
            .set(data, SetOptions.merge())
            .await()
    }
}
