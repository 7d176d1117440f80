/*
 * Draws a QR code for a payload as a square card: the payload is encoded once per distinct value
 * into a boolean grid, which a Canvas paints cell by cell in the theme ink colour. The card is
 * built by chaining modifiers in order: fixed size, an optional popShadow, a white rounded
 * background, a popBorder, and finally quietZone padding. Because the padding comes last, the
 * canvas fills only the area inside the quiet zone. If encoding returns null, a translucent gray
 * block is drawn instead.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.daldatix.app.core.utils.QRCodeGenerator
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.popBorder
import com.daldatix.app.designsystem.theme.popShadow

@Composable
fun QRCodeView(
    payload: String,
    modifier: Modifier = Modifier,
    size: Dp = QRCodeViewDefaults.Size,
    radius: Dp = QRCodeViewDefaults.Radius,
    strokeWidth: Dp = QRCodeViewDefaults.StrokeWidth,
    quietZone: Dp = QRCodeViewDefaults.QuietZone,
    shadowOffset: Dp = QRCodeViewDefaults.ShadowOffset,
    contentDescription: String = QRCodeViewDefaults.ContentDescription,
) {
    // Keyed on payload, so the grid is rebuilt only when the payload changes, not on every
    // recomposition.
    val matrix = remember(payload) {
        QRCodeGenerator.generate(payload, 150)
    }

    val ink = PopTheme.colors.ink
    val shape = RoundedCornerShape(radius)

    // Appearance (shadow + background)
    val appearance = modifier
        .size(size)
        .then(
            if (shadowOffset > 0.dp) {
                Modifier.popShadow(
                    color = ink,
                    cornerRadius = radius,
                    offset = shadowOffset
                )
            } else {
                Modifier
            }
        )
        .background(Color.White, shape)

    // Border
    val withBorder = appearance.popBorder(
        width = strokeWidth,
        color = PopTheme.colors.ink,
        cornerRadius = radius
    )

    // Inner padding (quietZone)
    val padded = withBorder.padding(quietZone)

    Box(
        modifier = padded.semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.TopStart
    ) {
        if (matrix != null) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Both counts come from the outer list's size, so every row is expected to be as
                // long as the grid is tall.
                val rows = matrix.size
                val cols = matrix.size
                // Cells are float-sized and fill the canvas exactly: a 200 px canvas with 25
                // modules gives 8 px per cell, with no rounding.
                val cellW = this.size.width / cols
                val cellH = this.size.height / rows

                for (y in 0 until rows) {
                    for (x in 0 until cols) {
                        // A true entry is a dark module; the outer index is the row (y) and the
                        // inner index is the column (x).
                        if (matrix[y][x]) {
                            // Regular anti-aliased drawing, enlarged by 0.5 px to avoid seams
                            drawRect(
                                color = ink,
                                topLeft = Offset(x * cellW, y * cellH),
                                size = Size(cellW + 0.5f, cellH + 0.5f)
                            )
                        }
                    }
                }
            }
        } else {
            // Placeholder when generation fails
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The fill covers the whole padded area, so the card keeps its layout when there
                // is no code to show.
                drawRect(
                    color = Color.LightGray.copy(alpha = 0.5f),
                    topLeft = Offset.Zero,
                    size = Size(this.size.width, this.size.height)
                )
            }
        }
    }
}
