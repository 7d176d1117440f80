/*
 * Writes receipt proof JPEG bytes with Firebase Storage metadata at a path.
 */
package com.daldatix.app.data.repository

import com.google.firebase.storage.StorageMetadata

interface ReceiptProofStorageWriter {
    suspend fun putBytes(
        path: String,
        jpegData: ByteArray,
        metadata: StorageMetadata,
    )
}
