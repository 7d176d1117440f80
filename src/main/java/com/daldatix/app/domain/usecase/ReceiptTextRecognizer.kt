/*
 * Declares a suspending contract that turns a scanned image into a list of recognized text lines.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.RecognizedLine
import com.daldatix.app.domain.models.ScannedImage

interface ReceiptTextRecognizer {
    suspend fun recognizeLines(image: ScannedImage): List<RecognizedLine>
}
