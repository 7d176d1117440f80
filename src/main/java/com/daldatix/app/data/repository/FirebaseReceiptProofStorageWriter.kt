/*
 * Uploads JPEG bytes with the given metadata to a path under the injected FirebaseStorage root
 * reference. It suspends until the upload task finishes, so upload failures reach the caller as
 * thrown exceptions.
 */
package com.daldatix.app.data.repository

import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

@Singleton
class FirebaseReceiptProofStorageWriter @Inject constructor(
    private val storage: FirebaseStorage
) : ReceiptProofStorageWriter {

    override suspend fun putBytes(path: String, jpegData: ByteArray, metadata: StorageMetadata) {
        storage.reference.child(path).putBytes(jpegData, metadata).await()
    }
}
