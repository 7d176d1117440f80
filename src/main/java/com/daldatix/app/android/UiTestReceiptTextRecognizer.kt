/*
 * Ignores the scanned image and returns three fixed receipt lines for subtotal, GST and amount,
 * where 39.80 plus 3.00 gives the listed 42.80.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.models.BoundingBox
import com.daldatix.app.domain.models.RecognizedLine
import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.usecase.ReceiptTextRecognizer

internal object UiTestReceiptTextRecognizer : ReceiptTextRecognizer {
    override suspend fun recognizeLines(image: ScannedImage): List<RecognizedLine> =
        listOf(
            line("Subtotal NZD 39.80", 0.78),
            line("GST NZD 3.00", 0.82),
            line("Amount NZD 42.80", 0.88),
        )

    /**
     * Each line gets the same box except its second value, y, and a confidence of 0.92 unless one
     * is passed in.
     */
    private fun line(text: String, y: Double, confidence: Double = 0.92) =
        RecognizedLine(text, BoundingBox(0.1, y, 0.8, 0.03), confidence, 0)
}
