package com.daldatix.app.designsystem.components

import androidx.compose.ui.graphics.Color

/**
 * Confirm button placement:
 *  - BottomCTA(Color) places the confirm button at the sheet bottom in the given color.
 *  - Toolbar places it in the top bar.
 */
sealed interface FormSheetConfirmPlacement {
    /**
     * Each bottom button carries its own color; Toolbar needs no data.
     */
    data class BottomCTA(val color: Color) : FormSheetConfirmPlacement
    data object Toolbar : FormSheetConfirmPlacement
}
