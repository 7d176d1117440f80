/*
 * Holds one serializable OCR guess: a receipt total in integer cents, with its confidence.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptOcrCandidate(
    val totalCents: Int,
    val confidence: Double,
)
