package com.daldatix.app.designsystem.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The app's color tokens.
 *
 * Derived/alias tokens (`danger`, `border`, `onSurface`, `cream`, `onAccent()`) are computed here
 * as the single source of truth.
 */
@Immutable
data class PopColors(
    /** Page canvas — a warm cream, not white. */
    val background: Color = Color(0xFFFFF7EC),
    /** Card / input / sheet fill — pure white (`#FFFFFF`). */
    val surface: Color = Color(0xFFFFFFFF),
    val primary: Color = Color(0xFFFF4D2E),
    val onPrimary: Color = Color(0xFFFFFFFF),
    /** The chunky outline / hard-shadow color. Deep near-black, not pure black. */
    val ink: Color = Color(0xFF15130F),
    /** Destructive text — shares the primary hue. */
    val danger: Color = primary,
    /** The chunky-outline stroke color. */
    val border: Color = ink,
    /** Default body text on a light surface — pure ink. */
    val onSurface: Color = ink,
    val plan: Color = Color(0xFF1F5CFF),
    val vote: Color = Color(0xFFFFD23E),
    val settled: Color = Color(0xFF16B378),
    val textMuted: Color = Color(0xFF5A5448),
    val textFaint: Color = Color(0xFFA89F8C),
    val hairline: Color = Color(0xFFEADFC9),
    /** Defaults to the same warm canvas as `background`. */
    val cream: Color = background,
) {
    /** Content color on an accent fill: on [vote] text is [ink]; on every other accent [onPrimary]. */
    fun onAccent(fill: Color): Color = if (fill == vote) ink else onPrimary
}
