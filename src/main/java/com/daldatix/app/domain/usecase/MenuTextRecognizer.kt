package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.RecognizedLine
import com.daldatix.app.domain.models.ScannedImage

/** Recognizes the text lines of a scanned menu image. */
interface MenuTextRecognizer {
    /**
     * Implementations supply the lines that MenuParser groups into rows.
     */
    suspend fun recognizeLines(image: ScannedImage): List<RecognizedLine>
}
