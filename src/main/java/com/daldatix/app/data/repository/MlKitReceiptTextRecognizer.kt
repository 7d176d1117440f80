/*
 * Produces recognized lines from a receipt page's JPEG. It decodes the JPEG, extracts text lines,
 * and normalizes each line's pixel box against the bitmap size with the shared menu mapper. A
 * missing bitmap or any extraction exception becomes AppError.Unknown.
 */
package com.daldatix.app.data.repository

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.RecognizedLine
import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.usecase.ReceiptTextRecognizer
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MlKitReceiptTextRecognizer internal constructor(
    private val bitmapDecoder: ReceiptBitmapDecoder,
    private val textExtractor: ReceiptTextExtractor,
) : ReceiptTextRecognizer {
    /**
     * No-argument constructor for injection, wiring the Android decoder and the ML Kit extractor.
     */
    @Inject
    constructor() : this(
        bitmapDecoder = AndroidReceiptBitmapDecoder,
        textExtractor = MlKitReceiptTextExtractor(),
    )

    override suspend fun recognizeLines(image: ScannedImage): List<RecognizedLine> {
        val bitmap = bitmapDecoder.decode(image.jpegData) ?: throw AppError.Unknown
        val width = bitmap.width.coerceAtLeast(1)
        val height = bitmap.height.coerceAtLeast(1)
        val textLines = try {
            textExtractor.extract(bitmap)
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            throw AppError.Unknown
        }

        // Each line keeps the page index and a fixed confidence of 0.9.
        return textLines.map { line ->
            RecognizedLine(
                text = line.text,
                box = MenuTextRecognitionMapper.normalizedBox(
                    left = line.left,
                    top = line.top,
                    right = line.right,
                    bottom = line.bottom,
                    imageWidth = width,
                    imageHeight = height,
                ),
                confidence = 0.9,
                pageIndex = image.pageIndex,
            )
        }
    }
}
