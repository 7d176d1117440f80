/*
 * Stores a dinner's quick-receipt photo through ReceiptProofStorageWriter at a fixed per-dinner
 * path and returns that storage path rather than a download URL.
 */
package com.daldatix.app.data.repository

import com.google.firebase.storage.StorageMetadata
import com.daldatix.app.domain.usecase.ReceiptProofUploader
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseReceiptProofUploader @Inject constructor(
    private val storageWriter: ReceiptProofStorageWriter
) : ReceiptProofUploader {

    override suspend fun uploadQuickReceiptProof(dinnerId: String, jpegData: ByteArray): String {
        // The fixed file name means each new upload for a dinner replaces the previous one; for
        // example, dinnerId "d1" gives dinners/d1/quickReceipt/current.jpg.
        val path = "dinners/$dinnerId/quickReceipt/current.jpg"
        val metadata = StorageMetadata.Builder()
            .setContentType("image/jpeg")
            .build()

        // Writer exceptions propagate unchanged, so the path is returned only after the write has
        // completed.
        storageWriter.putBytes(path, jpegData, metadata)

        return path
    }
}
