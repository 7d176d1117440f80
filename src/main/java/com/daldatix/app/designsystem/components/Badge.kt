/*
 * Draws small rounded status labels from theme tokens. Badge takes any text and colors, while
 * StatusBadge maps each BadgeStatus to a fixed uppercase label and color pair and hands it to
 * Badge, passing its modifier through unchanged.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.balooFamily
import com.daldatix.app.designsystem.theme.popBorder

/**
 * Status pill: background fill, hairline ink border and bold Baloo text.
 */
@Composable
fun Badge(
    text: String,
    background: Color,
    foreground: Color,
    modifier: Modifier = Modifier,
) {
    // One pill shape is built once so the clip and the fill share it, and their corners use the
    // same radius token that popBorder receives.
    val pillShape = RoundedCornerShape(PopTheme.radius.pill)

    // Modifier order matters here: clip, background and border wrap the outside, and padding comes
    // last so the fill and border surround the padded text rather than hugging the glyphs.
    Text(
        text = text,
        modifier = modifier
            .clip(pillShape)
            .background(background, pillShape)
            .popBorder(
                PopTheme.stroke.hairline,
                PopTheme.colors.ink,
                PopTheme.radius.pill,
            )
            .padding(horizontal = 10.dp, vertical = 5.dp),
        style = PopTheme.typography.caption.copy(
            fontFamily = balooFamily,
            fontWeight = FontWeight.Bold,
            fontSize = 12.sp,
        ),
        color = foreground,
    )
}

/**
 * Renders a colored [Badge] for the given [BadgeStatus].
 */
@Composable
fun StatusBadge(status: BadgeStatus, modifier: Modifier = Modifier) {
    val colors = PopTheme.colors
    // Kotlin requires this when over an enum to be exhaustive, so a new BadgeStatus value will not
    // compile until it gets a branch here.
    when (status) {
        BadgeStatus.Live -> Badge("LIVE", colors.vote, colors.primary, modifier)
        BadgeStatus.Plan -> Badge("PLAN", colors.plan, colors.onPrimary, modifier)
        BadgeStatus.Settled -> Badge("SETTLED", colors.settled, colors.onPrimary, modifier)
    }
}
