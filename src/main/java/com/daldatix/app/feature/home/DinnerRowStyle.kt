/*
 * Groups the colors and dimensions used to draw one dinner row, including its title and badge.
 */
package com.daldatix.app.feature.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

internal data class DinnerRowStyle(
    val fill: Color,
    val titleColor: Color,
    val badgeFill: Color,
    val badgeTextColor: Color,
    val strokeWidth: Dp,
    val shadowOffset: Dp,
)
