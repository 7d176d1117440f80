/*
 * Carries a receipt's confirmed total in cents, the stored image with its uploader and upload
 * time, and the OCR outcome with its processor.
 */
package com.daldatix.app.data.model

data class QuickReceiptDto(
    val confirmedTotalCents: Int? = null,
    val imageStoragePath: String? = null,
    val imageUploadedByUid: String? = null,
    val imageUploadedAt: Long? = null,
    val ocrStatus: String? = null,
    val ocrCandidateTotalCents: Int? = null,
    val ocrConfidence: Double? = null,
    val ocrProcessedByUid: String? = null,
    val ocrProcessedAt: Long? = null
)
