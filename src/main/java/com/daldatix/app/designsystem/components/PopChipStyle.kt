package com.daldatix.app.designsystem.components

import androidx.compose.ui.graphics.Color

/**
 * Visual style of a chip.
 */
sealed class PopChipStyle {
    /** Filled with [color]. */
    data class Solid(val color: Color) : PopChipStyle()

    /** Outlined chip. */
    object Outline : PopChipStyle()

    /** Chip with a dashed outline. */
    object Dashed : PopChipStyle()
}
