package com.daldatix.app.feature.planning

import android.net.Uri

import com.daldatix.app.domain.models.ScannedImage

import java.io.IOException

/**
 * Rendert eine ausgewählte Datei-URI in eine Liste von Seitenbildern.
 */
interface PdfMenuPageRenderer {
    /** Rendert alle Seiten von [uri]. */
    @Throws(IOException::class)
    fun render(uri: Uri): List<ScannedImage>
}
