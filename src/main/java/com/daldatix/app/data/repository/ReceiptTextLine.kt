/*
 * Pairs one line of receipt text with the four edges of its bounding box.
 */
package com.daldatix.app.data.repository

internal data class ReceiptTextLine(
    val text: String,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)
