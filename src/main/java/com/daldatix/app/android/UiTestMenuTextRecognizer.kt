/*
 * Returns the same three recognized menu lines for every image and never reads the image itself.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.models.BoundingBox
import com.daldatix.app.domain.models.RecognizedLine
import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.usecase.MenuTextRecognizer

internal object UiTestMenuTextRecognizer : MenuTextRecognizer {
    override suspend fun recognizeLines(image: ScannedImage): List<RecognizedLine> {
        // Only the Market Fish line drops below the default confidence, at 0.4.
        return listOf(
            line("Spring Rolls 9.00", 0.2),
            line("Market Fish", 0.25, 0.4),
            line("Mapo Tofu 18.00", 0.3)
        )
    }

    /**
     * Each line shares x 0.1, width 0.8 and height 0.03 and differs only in y; the final
     * RecognizedLine argument is always 0.
     */
    private fun line(text: String, y: Double, confidence: Double = 0.9): RecognizedLine {
        return RecognizedLine(
            text,
            BoundingBox(0.1, y, 0.8, 0.03),
            confidence,
            0
        )
    }
}
