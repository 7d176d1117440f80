/*
 * Turns a PDF at a content URI into one JPEG per page for menu reading. The document is opened
 * through the content resolver, and its pages are rendered in order. Each page is drawn onto a
 * white ARGB bitmap, compressed to JPEG at quality 90 and tagged with its zero-based page index.
 * use closes the renderer and every page even when rendering throws part way.
 */
package com.daldatix.app.feature.planning

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import com.daldatix.app.domain.models.ScannedImage
import java.io.ByteArrayOutputStream
import java.io.IOException

/** Draws every page of a PDF document into a JPEG, at twice the page's point size for OCR. */
class AndroidPdfMenuPageRenderer(private val context: Context) : PdfMenuPageRenderer {
    @Throws(IOException::class)
    override fun render(uri: Uri): List<ScannedImage> {
        // A null descriptor becomes an IOException, matching the exception the method declares.
        val descriptor =
            context.contentResolver.openFileDescriptor(uri, "r")
                ?: throw IOException("Can't open $uri")
        return PdfRenderer(descriptor).use { renderer ->
            (0 until renderer.pageCount).map { index ->
                renderer.openPage(index).use { page ->
                    val bitmap =
                        Bitmap.createBitmap(
                            page.width * 2,
                            page.height * 2,
                            Bitmap.Config.ARGB_8888,
                        )
                    // JPEG has no alpha channel, so the bitmap is painted white first, and
                    // see-through parts of the page come out white.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    val jpeg =
                        ByteArrayOutputStream().also {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                        }
                    // The index records which page the image came from, starting at 0 for the
                    // first page.
                    ScannedImage(jpeg.toByteArray(), index)
                }
            }
        }
    }
}
