package com.daldatix.app.domain.usecase

interface ReceiptProofUploader {
    /**
     * The result is nullable, so callers must handle a null result.
     */
    suspend fun uploadQuickReceiptProof(dinnerId: String, jpegData: ByteArray): String?
}
