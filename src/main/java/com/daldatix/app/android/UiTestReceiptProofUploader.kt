/*
 * Uploads nothing: returns a fixed path containing the dinner id and ignores the JPEG bytes.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.usecase.ReceiptProofUploader

internal object UiTestReceiptProofUploader : ReceiptProofUploader {
    override suspend fun uploadQuickReceiptProof(dinnerId: String, jpegData: ByteArray): String =
        "dinners/$dinnerId/quickReceipt/current.jpg"
}
