/*
 * Builds a small label chip from a single modifier chain: clipping and an optional click handler
 * come first, then a fill chosen by style, a shared border and inner padding. An optional leading
 * icon and the text sit side by side in a centered row.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.popBorder

/**
 * Small pill with 8dp rounded corners and a 1.5dp border.
 * [PopChipStyle.Solid] fills with [PopChipStyle.Solid.color],
 * [PopChipStyle.Outline] uses the surface fill and [PopChipStyle.Dashed]
 * renders a transparent background.
 */
@Composable
fun PopChip(
    text: String,
    style: PopChipStyle,
    modifier: Modifier = Modifier,
    leadingIcon: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    val shape = RoundedCornerShape(8.dp)
    // Clipping comes before clickable so the press indication stays inside the rounded shape. With
    // a null onClick, no clickable modifier is added at all, so the chip does not react to taps.
    val clickableModifier = modifier
        .clip(shape)
        .let { base ->
            if (onClick != null) base.clickable(onClick = onClick) else base
        }

    // Only the fill changes between styles. All three branches use the same 1.5dp border with 8dp
    // corners and leave the border color to popBorder's default. The Dashed style's transparent
    // fill lets whatever is behind the chip show through.
    val borderModifier = when (style) {
        is PopChipStyle.Solid -> clickableModifier
            .background(style.color, shape)
            .popBorder(width = 1.5.dp, cornerRadius = 8.dp)
        PopChipStyle.Outline -> clickableModifier
            .background(PopTheme.colors.surface, shape)
            .popBorder(width = 1.5.dp, cornerRadius = 8.dp)
        PopChipStyle.Dashed -> clickableModifier
            .background(Color.Transparent, shape)
            .popBorder(width = 1.5.dp, cornerRadius = 8.dp)
    }

    // Padding comes after the fill and border, so the 10dp horizontal and 6dp vertical space sits
    // inside them.
    Box(
        modifier = borderModifier.padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The 4dp spacer is added only together with an icon, so a chip with text alone has no
            // leading gap.
            if (leadingIcon != null) {
                leadingIcon()
                Spacer(Modifier.width(4.dp))
            }
            // The text is always ink-colored, whatever the style, including a Solid chip with any
            // fill color.
            Text(
                text = text,
                style = PopTheme.typography.label,
                color = PopTheme.colors.ink,
            )
        }
    }
}
