/*
 * Default size, corner radius, stroke width, quiet zone, shadow offset and content description for
 * a QR code view.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object QRCodeViewDefaults {
    const val ContentDescription: String = "QR"
    val Size: Dp = 240.dp
    val Radius: Dp = 16.dp
    val StrokeWidth: Dp = 2.5.dp
    val QuietZone: Dp = 16.dp
    val ShadowOffset: Dp = 0.dp
}
