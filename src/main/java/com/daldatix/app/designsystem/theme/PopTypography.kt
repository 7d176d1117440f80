/*
 * Holds the app's text styles as one immutable value. Each role's size, weight and family is a
 * constructor default, so callers override single roles with named arguments or copy(). The
 * families come from ThemeTokens.kt, and a default instance is what localPopTypography supplies
 * when no provider sets one.
 */
package com.daldatix.app.designsystem.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * SEK type scale.
 *
 * Display/heading roles use Baloo 2 (Bold/ExtraBold); body/label/caption roles use
 * Plus Jakarta Sans (Medium).
 *
 * h1/h2/h3/body1/body2 are aliases for heading/title/headline/body/label.
 */
data class PopTypography(
    val displayXL: TextStyle =
        TextStyle(fontSize = 64.sp, fontWeight = FontWeight.ExtraBold, fontFamily = balooFamily),
    val display: TextStyle =
        TextStyle(fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, fontFamily = balooFamily),
    val heading: TextStyle =
        TextStyle(fontSize = 26.sp, fontWeight = FontWeight.ExtraBold, fontFamily = balooFamily),
    val title: TextStyle =
        TextStyle(fontSize = 21.sp, fontWeight = FontWeight.Bold, fontFamily = balooFamily),
    val headline: TextStyle =
        TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = balooFamily),
    val body: TextStyle =
        TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = plusJakartaFamily),
    val label: TextStyle =
        TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = plusJakartaFamily),
    val caption: TextStyle =
        TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = plusJakartaFamily),
    val sectionLabelTracking: TextUnit = 0.52.sp,
) {
    /**
     * These aliases are getters over the primary properties, not constructor parameters, so
     * copy(heading = x) also changes h1. They take no part in equals, hashCode, toString or
     * component functions.
     */
    val h1: TextStyle get() = heading
    val h2: TextStyle get() = title
    val h3: TextStyle get() = headline
    val body1: TextStyle get() = body
    val body2: TextStyle get() = label
}
