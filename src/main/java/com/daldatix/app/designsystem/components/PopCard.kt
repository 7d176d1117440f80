/*
 * Draws a themed card by building one modifier chain on top of the caller's modifier: an optional
 * offset shadow, then the fill, the border and a 16dp inset. It then lays the content out in a
 * column. Because the caller's modifier comes first, its size and position settings apply to the
 * whole chain, shadow included.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.popBorder
import com.daldatix.app.designsystem.theme.popShadow

/**
 * Themed card/surface primitive: a rounded, bordered column filled with
 * [containerColor] and padded by 16dp. An offset shadow is drawn when
 * [shadowOffset] is greater than 0dp.
 */
@Composable
fun PopCard(
    modifier: Modifier = Modifier,
    containerColor: Color = PopTheme.colors.surface,
    borderColor: Color = PopTheme.colors.ink,
    borderWidth: Dp = PopCardDefaults.StrokeWidth,
    cornerRadius: Dp = PopCardDefaults.Radius,
    shadowColor: Color = PopTheme.colors.ink,
    shadowOffset: Dp = PopCardDefaults.ShadowOffset,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The fill uses this shape, and popBorder gets the same cornerRadius, so the fill corners and
    // border corners line up.
    val shape = RoundedCornerShape(cornerRadius)

    // The shadow is added only for an offset strictly above zero. A 0.dp or negative offset passes
    // the caller's modifier through unchanged.
    val shadowModifier = if (shadowOffset > 0.dp) {
        modifier.popShadow(
            color = shadowColor,
            cornerRadius = cornerRadius,
            offset = shadowOffset,
        )
    } else {
        modifier
    }

    // Padding comes last so the 16dp inset sits inside the fill and border; moving it earlier
    // would leave an unfilled, unbordered margin around the content.
    val cardModifier = shadowModifier
        .background(containerColor, shape)
        .popBorder(width = borderWidth, color = borderColor, cornerRadius = cornerRadius)
        .padding(16.dp)

    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}
