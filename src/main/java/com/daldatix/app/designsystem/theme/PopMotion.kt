package com.daldatix.app.designsystem.theme

import androidx.compose.runtime.Immutable

/** Animation timing tokens. */
@Immutable
data class PopMotion(
    val quick: Double = 0.09,
    val base: Double = 0.2,
    val enter: Double = 0.32,
    val nav: Double = 0.35,
    /** Parameters of the press-scale spring. */
    val springResponse: Double = 0.34,
    val springDampingRatio: Double = 0.82,
)
