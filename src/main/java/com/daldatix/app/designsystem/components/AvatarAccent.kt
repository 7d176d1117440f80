package com.daldatix.app.designsystem.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.daldatix.app.designsystem.theme.PopTheme
import kotlin.math.abs

/** Deterministic avatar fill for a seed, picked from four theme accents so the same
 *  seed always gets the same color. */
object AvatarAccent {

    /** djb2-style hash over the seed's UTF-8 bytes, mapped into [0, 4). */
    fun accentIndex(seed: String): Int {
        var h = 5381L
        for (b in seed.encodeToByteArray()) {
            // toUByte keeps each byte positive. Long overflow wraps, but the result stays
            // deterministic. For "a", 5381 * 33 + 97 = 177670.
            h = h * 33L + b.toUByte().toLong()
        }
        // 177670 % 4 = 2, which picks vote.
        return (abs(h) % 4).toInt()
    }

    @Composable
    fun fill(seed: String): Color {
        val p = PopTheme.colors
        return when (accentIndex(seed)) {
            0 -> p.primary
            1 -> p.plan
            2 -> p.vote
            else -> p.settled
        }
    }
}
