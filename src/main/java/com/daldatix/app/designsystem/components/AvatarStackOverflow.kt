/*
 * Counts how many initials an avatar stack leaves out, never below zero.
 */
package com.daldatix.app.designsystem.components

import kotlin.math.max

public object AvatarStackOverflow {
    public fun overflow(
        count: Int,
        maxVisible: Int,
    ): Int = max(0, count - maxVisible)
}
