/*
 * Pairs the JPEG bytes of one scanned page with that page's index.
 */
package com.daldatix.app.domain.models

data class ScannedImage(
    val jpegData: ByteArray,
    val pageIndex: Int,
)
