/*
 * Parses typed money text into integer cents, returning null for anything it cannot read exactly;
 * "1,234.5" becomes 123450.
 */
package com.daldatix.app.core.utils

object MoneyParser {
    fun parse(input: String): Int? {
        // Dollar signs, commas and spaces are removed anywhere, but other whitespace only at the
        // ends and never newlines.
        val trimmed = input
            .replace("$", "")
            .replace(",", "")
            .replace(" ", "")
            .trim(::isIosHorizontalWhitespace)

        if (trimmed.isEmpty()) {
            return null
        }

        val parts = trimmed.split(".")
        if (parts.size > 2) {
            return null
        }

        val wholePart = parts[0]
        val decimalPart = parts.getOrElse(1) { "" }
        if (decimalPart.length > 2) {
            return null
        }

        if (wholePart.any { !it.isDigit() } || decimalPart.any { !it.isDigit() }) {
            return null
        }

        if (wholePart.isEmpty() && decimalPart.isEmpty()) {
            return null
        }

        // An empty whole part means zero, so ".5" gives 50; a whole part too large for Int fails
        // toIntOrNull and returns null.
        val whole = wholePart.takeIf { it.isNotEmpty() }?.toIntOrNull() ?: if (wholePart.isEmpty()) 0 else return null
        val cents = when (decimalPart.length) {
            0 -> 0
            1 -> decimalPart.toInt() * 10
            else -> decimalPart.toInt()
        }
        // Summing as Long catches totals above Int.MAX_VALUE before narrowing.
        val total = whole.toLong() * 100L + cents.toLong()
        return if (total > Int.MAX_VALUE.toLong()) {
            null
        } else {
            total.toInt()
        }
    }
}
