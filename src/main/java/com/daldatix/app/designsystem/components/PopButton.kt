/*
 * Draws a themed button in one of three variants and sends clicks to onClick. The variant picks
 * the decoration modifiers and the content color. One interaction source feeds both the clickable
 * and a pressed flag, and a pressed Solid button drops its shadow and shifts by the shadow offset.
 * Content is laid out in a row with the headline style and the chosen color.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.popBorder
import com.daldatix.app.designsystem.theme.popShadow

@Composable
fun PopButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: PopButtonVariant = PopButtonVariant.Solid,
    color: Color? = null,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    val colors = PopTheme.colors
    // A null color falls back to the theme primary, and this fill also sets the Solid content
    // color through onAccent.
    val background = color ?: colors.primary
    val shape = RoundedCornerShape(PopTheme.radius.lg)
    val contentColor = when (variant) {
        PopButtonVariant.Solid -> colors.onAccent(background)
        PopButtonVariant.Outline,
        PopButtonVariant.Ghost,
        -> colors.ink
    }
    // Remembered so the same source survives recomposition; clickable records presses into it and
    // the pressed state below reads them back.
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val shadowOffset = PopTheme.shadow.card
    // A pressed solid button moves onto its shadow, which is hidden meanwhile.
    val pressOffset = if (enabled && variant == PopButtonVariant.Solid && pressed) {
        // If the card shadow offset were 4.dp, the pressed button would move 4.dp right and 4.dp
        // down.
        shadowOffset
    } else {
        0.dp
    }

    // Solid applies shadow, then fill, then border, in that order; Ghost adds no decoration, so
    // only the content shows.
    val visual = when (variant) {
        PopButtonVariant.Solid -> Modifier
            .then(if (pressed) Modifier else Modifier.popShadow(colors.ink, PopTheme.radius.lg, shadowOffset))
            .background(background, shape)
            .popBorder(PopTheme.stroke.bold, colors.ink, PopTheme.radius.lg)

        PopButtonVariant.Outline -> Modifier
            .background(colors.surface, shape)
            .popBorder(PopTheme.stroke.bold, colors.ink, PopTheme.radius.lg)

        PopButtonVariant.Ghost -> Modifier
    }

    // Offset comes first so all decoration moves together, and clip follows the decoration, so it
    // only applies to later modifiers and the content. Indication is null, so no ripple is drawn
    // and the offset is the only press feedback.
    Box(
        modifier = modifier
            .offset(pressOffset, pressOffset)
            .heightIn(min = 60.dp)
            .then(visual)
            .clip(shape)
            .clickable(
                interactionSource = source,
                indication = null,
                enabled = enabled,
                onClick = onClick,
            )
            .padding(horizontal = 24.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Text inside content takes this color and the headline style unless it sets its own.
        CompositionLocalProvider(
            LocalContentColor provides contentColor,
            LocalTextStyle provides PopTheme.typography.headline,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                content()
            }
        }
    }
}
