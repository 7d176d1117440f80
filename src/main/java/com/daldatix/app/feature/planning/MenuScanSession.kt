package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.ScannedImage

/**
 * Seitensammlung einer Menü-Scan-Sitzung.
 *
 * Hält die bereits gescannten Seiten in Reihenfolge; `pageIndex` ergibt sich
 * aus der Anhänge-Reihenfolge.
 */
class MenuScanSession {

    private val pages = mutableListOf<ScannedImage>()

    /** Anzahl gescannter Seiten. */
    val pageCount: Int get() = pages.size

    /** True, sobald mindestens eine Seite vorliegt. */
    val canFinish: Boolean get() = pages.isNotEmpty()

    /**
     * Hängt eine gescannte Seite an und liefert sie mit fortlaufender
     * `pageIndex` zurück.
     */
    fun addPage(image: ScannedImage): ScannedImage {
        // The index is read before adding, so pages are numbered from zero: the third page added
        // gets pageIndex 2.
        val indexed = image.copy(pageIndex = pages.size)
        pages.add(indexed)
        return indexed
    }

    /** Liefert alle gescannten Seiten in Reihenfolge. */
    fun finish(): List<ScannedImage> = pages.toList()

    /** Verwirft alle gescannten Seiten. */
    fun clear() {
        // After clearing, the next added page starts again at pageIndex 0.
        pages.clear()
    }
}
