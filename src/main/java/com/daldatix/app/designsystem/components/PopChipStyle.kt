package com.daldatix.app.designsystem.components

import androidx.compose.ui.graphics.Color

/**
 * Визуальный стиль чипа.
 */
sealed class PopChipStyle {
    /** Заливка цветом [color]. */
    data class Solid(val color: Color) : PopChipStyle()

    /** Контурный чип. */
    object Outline : PopChipStyle()

    /** Чип с пунктирной обводкой. */
    object Dashed : PopChipStyle()
}
