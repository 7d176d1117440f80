// Stand-in for ML Kit text recognition, which can't run here (its models are native code for a
// device): the bitmap is handed to Debian's tesseract-ocr, and the lines it reads come back with
// their pixel boxes, in the shape of ML Kit's Text (blocks of lines).
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.File

interface TextRecognizerOptionsInterface

interface TextRecognizer {
    fun process(image: InputImage): Task<Text>
}

class Text(val textBlocks: List<TextBlock>) {
    class TextBlock(val lines: List<Line>)

    class Line(val text: String, val boundingBox: Rect?)
}

object TextRecognition {
    /**
     * The options are ignored and every call returns the same recognizer, unlike ML Kit, where
     * they choose the script model (Latin, Chinese and so on).
     */
    @JvmStatic
    fun getClient(options: TextRecognizerOptionsInterface): TextRecognizer = TesseractRecognizer
}

private object TesseractRecognizer : TextRecognizer {
    /**
     * Reading finishes before process returns, so the task is already complete, whereas ML Kit
     * recognizes in the background.
     */
    override fun process(image: InputImage): Task<Text> =
        try {
            Tasks.forResult(read(image.bitmap))
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    private fun read(bitmap: Bitmap): Text {
        val png = File.createTempFile("ocr", ".png")
        try {
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val process =
                ProcessBuilder("tesseract", png.path, "stdout", "--psm", "4", "tsv").start()
            val tsv = process.inputStream.bufferedReader().readLines()
            if (process.waitFor() != 0)
                error("tesseract failed: " + process.errorStream.bufferedReader().readText())
            // Columns: level page block paragraph line word left top width height confidence text.
            val words =
                tsv.drop(1)
                    .map { it.split('\t') }
                    .filter { it.size == 12 && it[0] == "5" && it[11].isNotBlank() }
            val blocks =
                words
                    .groupBy { it[2] }
                    .values
                    .map { blockWords ->
                        Text.TextBlock(
                            blockWords
                                .groupBy { it[3] to it[4] }
                                .values
                                .map { line ->
                                    val box =
                                        line
                                            .map { w -> w.subList(6, 10).map(String::toInt) }
                                            .map { (l, t, width, height) ->
                                                Rect(l, t, l + width, t + height)
                                            }
                                            .reduce { a, b -> Rect(a).apply { union(b) } }
                                    Text.Line(line.joinToString(" ") { it[11] }, box)
                                }
                        )
                    }
            return Text(blocks)
        } finally {
            png.delete()
        }
    }
}
