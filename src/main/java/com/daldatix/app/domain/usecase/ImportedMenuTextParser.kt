/*
 * Turns menu text into rows: parse trims lines and drops blank ones, rowFrom splits off the last
 * whitespace-delimited token, and priceCents with cents turns that token into a positive Int cent
 * amount or null.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.RowConfidence
import javax.inject.Inject

/**
 * Deterministic parser for text lifted from an uploaded menu document.
 *
 * Each non-blank line becomes a row; a trailing price token is split off from the name when it
 * parses, otherwise the whole line is kept as a low-confidence row without a price.
 */
class ImportedMenuTextParser @Inject constructor() {
    fun parse(text: String, sourceLabel: String?): List<ParsedMenuRow> =
        text.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { rowFrom(it, sourceLabel) }
            .toList()

    private fun rowFrom(line: String, sourceLabel: String?): ParsedMenuRow {
        // For a one-word line this is the whole line, so "12.50" yields a price and an empty name.
        val rawPrice = line.takeLastWhile { !it.isWhitespace() }
        val priceCents = priceCents(rawPrice)
            ?: return ParsedMenuRow(
                name = line,
                priceCents = null,
                confidence = RowConfidence.LOW,
                sourceLabel = sourceLabel
            )

        val name = line.dropLast(rawPrice.length).trim()
        // A price-only line keeps its price but is marked LOW because it has no name.
        val confidence = if (name.isEmpty()) RowConfidence.LOW else RowConfidence.HIGH
        return ParsedMenuRow(
            name = name,
            priceCents = priceCents,
            confidence = confidence,
            sourceLabel = sourceLabel
        )
    }

    private fun priceCents(token: String): Int? {
        // Strip leader dots, then one currency prefix and a trailing yuan sign.
        val trimmed = token.trim { it == '.' || it == '·' }
        val unprefixed =
            if (trimmed.startsWith("$") || trimmed.startsWith("¥")) trimmed.drop(1) else trimmed
        // Commas are removed as thousands separators, so "$1,250.5" becomes "1250.5".
        val numberText = (if (unprefixed.endsWith("元")) unprefixed.dropLast(1) else unprefixed)
            .replace(",", "")
        if (numberText.isEmpty() || numberText.startsWith("-")) return null

        val separator = numberText.indexOf('.')
        val cents = if (separator == -1) {
            cents(numberText)
        } else {
            if (numberText.indexOf('.', separator + 1) != -1) return null
            val dollars = numberText.substring(0, separator)
            val fraction = numberText.substring(separator + 1)
            // "7." and "7.125" are rejected here; only one or two fraction digits count.
            if (fraction.length !in 1..2) return null
            val fractionCents = fraction.toLongOrNull() ?: return null
            // A single digit means tens of cents: "7.5" gives 700 + 50 = 750.
            cents(dollars, if (fraction.length == 1) fractionCents * 10 else fractionCents)
        } ?: return null

        // A zero price is rejected, so "0.00" leaves the line as a LOW row without a price.
        if (cents <= 0 || cents > Int.MAX_VALUE) return null
        return cents.toInt()
    }

    private fun cents(dollars: String, fractionalCents: Long = 0): Long? {
        val wholeDollars = dollars.toLongOrNull() ?: return null
        if (wholeDollars < 0 || fractionalCents < 0 || fractionalCents > 99) return null
        // Checked before multiplying, so the result always fits in Int.
        if (wholeDollars > (Int.MAX_VALUE - fractionalCents) / 100) return null
        return wholeDollars * 100 + fractionalCents
    }
}
