/*
 * Turns pixel rectangles into image-relative boxes so that recognized lines can be placed whatever
 * the image resolution.
 */
package com.daldatix.app.data.repository

import com.daldatix.app.domain.models.BoundingBox

internal object MenuTextRecognitionMapper {
    // Clamps pixel coordinates to the image and expresses them as fractions of its size.
    fun normalizedBox(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        imageWidth: Int,
        imageHeight: Int,
    ): BoundingBox {
        // Sizes below 1 become 1, so the divisions below never divide by zero.
        val width = imageWidth.coerceAtLeast(1)
        val height = imageHeight.coerceAtLeast(1)
        val clampedLeft = left.coerceIn(0, width)
        val clampedTop = top.coerceIn(0, height)
        // Right and bottom cannot fall before left and top. For example, width 100, left -5 and
        // right 150 clamp to 0 and 100, giving x 0.0 and width 1.0.
        val clampedRight = right.coerceIn(clampedLeft, width)
        val clampedBottom = bottom.coerceIn(clampedTop, height)
        return BoundingBox(
            x = clampedLeft / width.toDouble(),
            y = clampedTop / height.toDouble(),
            width = (clampedRight - clampedLeft).coerceAtLeast(0) / width.toDouble(),
            height = (clampedBottom - clampedTop).coerceAtLeast(0) / height.toDouble(),
        )
    }
}
