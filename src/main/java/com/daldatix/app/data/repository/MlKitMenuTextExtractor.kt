/*
 * Runs the ML Kit Chinese-script text recognizer on a bitmap and flattens its blocks into lines
 * that carry pixel bounds, in block order and then line order.
 */
package com.daldatix.app.data.repository

import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import kotlinx.coroutines.tasks.await

internal class MlKitMenuTextExtractor : MenuTextExtractor {
    private val recognizer: TextRecognizer = TextRecognition.getClient(
        ChineseTextRecognizerOptions.Builder().build(),
    )

    override suspend fun extract(bitmap: Bitmap): List<MenuTextLine> {
        // Rotation 0 means the bitmap is read as already upright.
        val image = InputImage.fromBitmap(bitmap, 0)
        // await suspends until the recognition task finishes and rethrows any failure to the
        // caller.
        val result = recognizer.process(image).await()

        return result.textBlocks.flatMap { block ->
            block.lines.mapNotNull { line ->
                val frame = line.boundingBox ?: return@mapNotNull null
                MenuTextLine(
                    text = line.text,
                    left = frame.left,
                    top = frame.top,
                    right = frame.right,
                    bottom = frame.bottom,
                )
            }
        }
    }
}
