// Stand-in for the device's PDF renderer (android.graphics.pdf.PdfRenderer draws with native code
// that Robolectric doesn't have). It is part of the Robolectric host: registered as the shadow of
// PdfRenderer and its Page in robolectric.properties, it hands the document to Debian's
// poppler-utils (pdfinfo for the page sizes, pdftoppm to draw a page) and copies the drawn page
// into the app's bitmap.
package org.freedesktop.poppler

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfRenderer::class)
class PopplerPdfRenderer {
    @RealObject private lateinit var renderer: PdfRenderer

    internal lateinit var document: File

    /** Each page's size in points. */
    internal var pageSizes: List<Pair<Int, Int>> = emptyList()

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        document =
            File.createTempFile("document", ".pdf").apply {
                outputStream().use { FileInputStream(input.fileDescriptor).copyTo(it) }
            }
        val info = run("pdfinfo", "-f", "1", "-l", "9999", document.path)
        pageSizes =
            Regex("""Page\s+\d+ size:\s+([\d.]+) x ([\d.]+)""")
                .findAll(info)
                .map {
                    it.groupValues[1].toDouble().toInt() to it.groupValues[2].toDouble().toInt()
                }
                .toList()
    }

    @Implementation fun getPageCount(): Int = pageSizes.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page =
        ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, renderer),
            ClassParameter.from(Int::class.javaPrimitiveType, index),
        )

    @Implementation
    fun close() {
        document.delete()
    }
}

@Implements(PdfRenderer.Page::class)
class PopplerPdfPage {
    private lateinit var owner: PopplerPdfRenderer
    private var index = 0

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        owner = Shadow.extract(renderer)
        this.index = index
    }

    @Implementation fun getWidth(): Int = owner.pageSizes[index].first

    @Implementation fun getHeight(): Int = owner.pageSizes[index].second

    /**
     * The clip, transform and render mode are ignored, and the page is always scaled to fill the
     * whole bitmap, whereas the platform applies the transform and clip.
     */
    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        val prefix = File.createTempFile("page", "").apply { delete() }
        val page = (index + 1).toString()
        run(
            "pdftoppm",
            "-png",
            "-singlefile",
            "-f",
            page,
            "-l",
            page,
            "-scale-to-x",
            destination.width.toString(),
            "-scale-to-y",
            destination.height.toString(),
            owner.document.path,
            prefix.path,
        )
        val drawn = File(prefix.path + ".png")
        Canvas(destination).drawBitmap(BitmapFactory.decodeFile(drawn.path), 0f, 0f, null)
        drawn.delete()
    }

    /**
     * Closing does nothing, and openPage never checks for an open page, unlike the platform, which
     * throws IllegalStateException then.
     */
    @Implementation fun close() {}
}

private fun run(vararg command: String): String {
    val process = ProcessBuilder(*command).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText()
    check(process.waitFor() == 0) { "${command.first()} failed: $output" }
    return output
}
