/*
 * Gives composable code one entry point to the current theme tokens: each getter reads a
 * composition local, so it returns the value provided nearest above the caller and can only be
 * called during composition.
 */
package com.daldatix.app.designsystem.theme

import androidx.compose.runtime.Composable

object PopTheme {
    val colors: PopColors
        @Composable
        get() = localPopColors.current

    val typography: PopTypography
        @Composable
        get() = localPopTypography.current

    val radius: PopRadius
        @Composable
        get() = localPopRadius.current

    val stroke: PopStroke
        @Composable
        get() = localPopStroke.current

    val shadow: PopShadow
        @Composable
        get() = localPopShadow.current

    val motion: PopMotion
        @Composable
        get() = localPopMotion.current
}
