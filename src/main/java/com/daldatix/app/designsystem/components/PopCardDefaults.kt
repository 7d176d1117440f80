/*
 * Fixed corner radius, border width and shadow offset values for cards.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object PopCardDefaults {
    val Radius: Dp = 26.dp
    val StrokeWidth: Dp = 2.5.dp
    val ShadowOffset: Dp = 0.dp
}
