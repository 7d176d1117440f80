package com.daldatix.app.designsystem.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Outline widths: `2` hairline, `2.5` bold, `3` heavy. */
@Immutable
data class PopStroke(
    val hairline: Dp = 2.dp,
    val bold: Dp = 2.5.dp,
    val heavy: Dp = 3.dp,
)
