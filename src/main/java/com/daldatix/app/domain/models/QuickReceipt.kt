/*
 * Holds a receipt's confirmed total in cents, its stored image's path and uploader, and OCR
 * results, as one serializable record.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding succeeds when any key is absent.
 */
@Serializable
data class QuickReceipt(
    val confirmedTotalCents: Int?           = null,
    val imageStoragePath: String?           = null,
    val imageUploadedByUid: String?         = null,
    val imageUploadedAt: Long?              = null,
    val ocrStatus: ReceiptOcrStatus?        = null,
    val ocrCandidateTotalCents: Int?        = null,
    val ocrConfidence: Double?              = null,
    val ocrProcessedByUid: String?          = null,
    val ocrProcessedAt: Long?               = null
)
