/*
 * Supplies the Pop design tokens to a Compose tree and adds two modifiers for an outlined card
 * with a hard, offset shadow. PopTheme places colours, typography, radius, stroke, shadow and
 * motion into composition locals that descendants read. popBorder and popShadow take only plain
 * parameters and never read those locals, so their defaults stay fixed whatever theme is provided
 * above them. Using both with the same colour and corner radius draws a border plus a solid block
 * peeking out from the lower right.
 */
package com.daldatix.app.designsystem.theme

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun PopTheme(
    colors: PopColors = PopColors(),
    typography: PopTypography = PopTypography(),
    radius: PopRadius = PopRadius(),
    stroke: PopStroke = PopStroke(),
    shadow: PopShadow = PopShadow(),
    motion: PopMotion = PopMotion(),
    content: @Composable () -> Unit,
) {
    // All six locals are provided together, so a nested PopTheme resets any set left at its
    // default instead of inheriting the outer one.
    CompositionLocalProvider(
        localPopColors provides colors,
        localPopTypography provides typography,
        localPopRadius provides radius,
        localPopStroke provides stroke,
        localPopShadow provides shadow,
        localPopMotion provides motion,
        content = content,
    )
}

/**
 * Defaults match popShadow's colour and corner radius, so a border and shadow applied together
 * share one outline.
 */
fun Modifier.popBorder(
    width: Dp = 2.dp,
    color: Color = Color(0xFF15130F),
    cornerRadius: Dp = 12.dp,
) = this.border(
    width = width,
    color = color,
    shape = RoundedCornerShape(cornerRadius),
)

// Draws a solid rounded rectangle behind the content, shifted right and down by the offset.
fun Modifier.popShadow(
    color: Color = Color(0xFF15130F),
    cornerRadius: Dp = 12.dp,
    offset: Dp = 4.dp,
) = this.drawBehind {
    // Dp values are converted through the draw scope's density, so the offset and the corners
    // scale with the screen.
    val offsetPx = offset.toPx()
    val cornerPx = cornerRadius.toPx()
    // A new Paint is built on each draw pass; Fill makes the shadow a solid shape rather than an
    // outline.
    val paint = Paint().apply {
        this.color = color
        style = PaintingStyle.Fill
    }
    // Example: with 4.dp offset, the shadow covers the content's size moved 4.dp right and down,
    // extending past the layout bounds without taking space.
    drawIntoCanvas { canvas ->
        val rrect = RoundRect(
            left = offsetPx,
            top = offsetPx,
            right = size.width + offsetPx,
            bottom = size.height + offsetPx,
            radiusX = cornerPx,
            radiusY = cornerPx,
        )
        // The path holds just the one rounded rectangle, shifted by the offset on both axes and
        // keeping the content's full size.
        val path = Path().apply { addRoundRect(rrect) }
        // Because this runs in drawBehind, the content paints over the shape, and with opaque
        // content only the strip past the offset shows.
        canvas.drawPath(path, paint)
    }
}
