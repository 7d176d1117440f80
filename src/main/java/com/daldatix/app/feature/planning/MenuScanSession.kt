package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.ScannedImage

/**
 * The pages collected in one menu scan session.
 *
 * Keeps the pages scanned so far in order; `pageIndex` follows from the order
 * in which they were added.
 */
class MenuScanSession {

    private val pages = mutableListOf<ScannedImage>()

    /** Number of scanned pages. */
    val pageCount: Int get() = pages.size

    /** True once at least one page is there. */
    val canFinish: Boolean get() = pages.isNotEmpty()

    /**
     * Appends a scanned page and returns it with the next
     * `pageIndex`.
     */
    fun addPage(image: ScannedImage): ScannedImage {
        // The index is read before adding, so pages are numbered from zero: the third page added
        // gets pageIndex 2.
        val indexed = image.copy(pageIndex = pages.size)
        pages.add(indexed)
        return indexed
    }

    /** Returns all scanned pages in order. */
    fun finish(): List<ScannedImage> = pages.toList()

    /** Discards all scanned pages. */
    fun clear() {
        // After clearing, the next added page starts again at pageIndex 0.
        pages.clear()
    }
}
