package com.daldatix.app.core.utils

// Matches iOS `CharacterSet.whitespaces` (Unicode White_Space minus line separators).
internal fun isIosHorizontalWhitespace(c: Char) =
    c.isWhitespace() && !isIosNewline(c)

/**
 * A trailing newline is therefore not trimmed, and the input then fails the digit check.
 */
private fun isIosNewline(c: Char): Boolean =
    when (c) {
        '\n', '\r', '\u000B', '\u000C', '\u0085', '\u2028', '\u2029' -> true
        else -> false
    }
