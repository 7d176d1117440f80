package com.daldatix.app.feature.planning

import android.net.Uri

import com.daldatix.app.domain.models.ScannedImage

import java.io.IOException

/**
 * Renders a chosen file URI into a list of page images.
 */
interface PdfMenuPageRenderer {
    /** Renders every page of [uri]. */
    @Throws(IOException::class)
    fun render(uri: Uri): List<ScannedImage>
}
