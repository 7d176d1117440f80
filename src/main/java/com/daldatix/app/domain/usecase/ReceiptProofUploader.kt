package com.daldatix.app.domain.usecase

interface ReceiptProofUploader {
    /**
     * Returns where the proof is stored.
     */
    suspend fun uploadQuickReceiptProof(dinnerId: String, jpegData: ByteArray): String
}
