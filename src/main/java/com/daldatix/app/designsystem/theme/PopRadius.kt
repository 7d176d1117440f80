package com.daldatix.app.designsystem.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Corner radii. The smallest radius is 12dp. */
@Immutable
data class PopRadius(
    val sm: Dp = 12.dp,
    val md: Dp = 16.dp,
    val lg: Dp = 20.dp,
    val xl: Dp = 26.dp,
    /** Top radius of a bottom sheet. */
    val sheet: Dp = 30.dp,
    val pill: Dp = 999.dp,
)
