package com.daldatix.app.designsystem.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Hard-offset shadow depths. */
@Immutable
data class PopShadow(
    val button: Dp = 4.dp,
    val card: Dp = 5.dp,
    val hero: Dp = 6.dp,
    val tile: Dp = 9.dp,
)
