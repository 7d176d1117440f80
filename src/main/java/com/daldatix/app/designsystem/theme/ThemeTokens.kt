/*
 * Turns bundled font resources into Compose font families and exposes each design-token group
 * through a static composition local. Each local falls back to its group's default instance when
 * no provider is present. Changing a provided value recomposes the whole subtree below it.
 */
package com.daldatix.app.designsystem.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.daldatix.app.designsystem.R

/**
 * Only Bold and ExtraBold are registered, which are the weights the Baloo roles in PopTypography
 * request.
 */
val balooFamily = FontFamily(
    Font(R.font.baloo2_bold, FontWeight.Bold),
    Font(R.font.baloo2_extrabold, FontWeight.ExtraBold),
)

val plusJakartaFamily = FontFamily(
    Font(R.font.plus_jakarta_sans_regular, FontWeight.Normal),
    Font(R.font.plus_jakarta_sans_medium, FontWeight.Medium),
    Font(R.font.plus_jakarta_sans_semibold, FontWeight.SemiBold),
)

val notoSansHkFamily = FontFamily(
    Font(R.font.noto_sans_hk_regular, FontWeight.Normal),
    Font(R.font.noto_sans_hk_black, FontWeight.Black),
)

val localPopColors = staticCompositionLocalOf { PopColors() }
val localPopTypography = staticCompositionLocalOf { PopTypography() }
val localPopRadius = staticCompositionLocalOf { PopRadius() }
val localPopStroke = staticCompositionLocalOf { PopStroke() }
val localPopShadow = staticCompositionLocalOf { PopShadow() }
val localPopMotion = staticCompositionLocalOf { PopMotion() }
