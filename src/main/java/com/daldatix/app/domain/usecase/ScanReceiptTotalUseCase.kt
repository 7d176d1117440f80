/*
 * Recognizes the text lines in one receipt image and passes them to a locally built
 * ReceiptTotalParser, returning its nullable total candidate.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.ReceiptOcrCandidate
import com.daldatix.app.domain.models.ScannedImage
import javax.inject.Inject

class ScanReceiptTotalUseCase @Inject constructor(
    private val recognizer: ReceiptTextRecognizer
) {
    private val parser = ReceiptTotalParser()

    suspend operator fun invoke(image: ScannedImage): ReceiptOcrCandidate? =
        parser.parse(recognizer.recognizeLines(image))
}
