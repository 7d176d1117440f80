/*
 * Hands the JPEG bytes for a dinner's quick receipt proof to the uploader and returns its string
 * result, adding no checks of its own.
 */
package com.daldatix.app.domain.usecase

import javax.inject.Inject

class UploadQuickReceiptProofUseCase @Inject constructor(
    private val uploader: ReceiptProofUploader,
) {
    suspend operator fun invoke(dinnerId: String, jpegData: ByteArray): String =
        uploader.uploadQuickReceiptProof(dinnerId, jpegData)
}
