/*
 * A recognized line's box, from which the centre point is worked out.
 */
package com.daldatix.app.domain.models

/**
 * Where a recognized line sits on its page, in the recognizer's units (x and y at the top left).
 */
data class BoundingBox(
    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double,
) {
    /**
     * Example: x = 10 and width = 40 give midX = 30.
     */
    val midX: Double
        get() = x + width / 2

    val midY: Double
        get() = y + height / 2
}
