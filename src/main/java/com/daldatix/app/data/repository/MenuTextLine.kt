/*
 * Holds one recognized menu text line with its pixel-edge coordinates.
 */
package com.daldatix.app.data.repository

internal data class MenuTextLine(
    val text: String,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)
