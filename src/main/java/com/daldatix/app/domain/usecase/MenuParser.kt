/*
 * Turns recognized text lines from a menu into rows, each holding a name, an optional price in
 * cents and a confidence. Lines are sorted by page and vertical center, then grouped into rows.
 * Within a row, tokens are read left to right. The last price-like token becomes the price, and
 * the rest forms the name. HIGH confidence needs five things: a price, every line at or above the
 * confidence floor, exactly one price-like token, a price that ends the row near the right edge,
 * and a name that is not blank.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.BoundingBox
import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.RecognizedLine
import com.daldatix.app.domain.models.RowConfidence

import kotlin.math.abs

class MenuParser(
    private val baselineTolerance: Double = 0.02,
    private val confidenceFloor: Double = 0.5,
    private val rightEdgeThreshold: Double = 0.5,
) {
    fun parse(lines: List<RecognizedLine>): List<ParsedMenuRow> =
        cluster(lines).map { rowFrom(it) }

    /** Groups lines on the same page whose vertical centers lie within baselineTolerance of the row's first line. */
    private fun cluster(lines: List<RecognizedLine>): List<List<RecognizedLine>> {
        // Sorting by page and then by midY puts lines of one row next to each other, so each line
        // only needs to be checked against the last open row.
        val sorted = lines.sortedWith(compareBy({ it.pageIndex }, { it.box.midY }))
        val rows = mutableListOf<MutableList<RecognizedLine>>()
        for (line in sorted) {
            val current = rows.lastOrNull()
            val anchor = current?.firstOrNull()
            // Each line is compared with the row's first line rather than the previous one, so
            // small drifts can't chain. With tolerance 0.02, midY values 0.10, 0.115 and 0.13 give
            // two rows, because 0.13 is 0.03 from the anchor.
            if (current != null &&
                anchor != null &&
                anchor.pageIndex == line.pageIndex &&
                abs(anchor.box.midY - line.box.midY) <= baselineTolerance
            ) {
                current.add(line)
            } else {
                rows.add(mutableListOf(line))
            }
        }
        return rows
    }

    private fun rowFrom(group: List<RecognizedLine>): ParsedMenuRow {
        // Lines are ordered by horizontal center, so tokens from several lines on one row join
        // left to right.
        val ordered = group.sortedBy { it.box.midX }
        val tagged = ordered.flatMap { line ->
            whitespaceTokens(line.text).map { TaggedToken(it, line.box) }
        }

        val priceIndices = tagged.indices.filter { priceCents(tagged[it].text) != null }
        // Only the last price-like token is taken as the price. Any earlier ones stay in the name
        // and make the row LOW. For "Combo 2 7.50", the price is 750 and the name is "Combo 2".
        val priceIndex = priceIndices.lastOrNull()
        // The right-edge test uses the box of the whole line that holds the price token, not the
        // token's own extent.
        val terminal = priceIndex == tagged.lastIndex &&
            priceIndex != null &&
            (tagged[priceIndex].lineBox.x + tagged[priceIndex].lineBox.width) >= rightEdgeThreshold
        val priceCents = priceIndex?.let { priceCents(tagged[it].text) }
        val nameTokens = tagged.filterIndexed { i, _ -> priceIndex == null || i != priceIndex }

        // Dots and whitespace are trimmed from both ends so that dot leaders such as "Soup ....."
        // leave just the name.
        val name = nameTokens.map { it.text }.joinToString(" ").trim { it == '.' || it.isWhitespace() }
        // A row is only as confident as its weakest line.
        val rowConfidence = group.minOfOrNull { it.confidence } ?: 0.0
        val high = priceCents != null &&
            rowConfidence >= confidenceFloor &&
            priceIndices.size <= 1 &&
            terminal &&
            name.isNotBlank()

        return ParsedMenuRow(
            name = name,
            priceCents = priceCents,
            confidence = if (high) RowConfidence.HIGH else RowConfidence.LOW,
            pageIndex = group.firstOrNull()?.pageIndex ?: 0,
        )
    }

    /** "$7.00" / "7.00" / "7" / "¥88" / "7.5" → cents, else null. Surrounding '.' and '·', one leading
     *  '$' or '¥' and a trailing '元' are stripped; grouping commas removed. */
    private fun priceCents(token: String): Int? {
        var core = token.trim { it == '.' || it == '·' }
        if (core.startsWith("$") || core.startsWith("¥")) core = core.drop(1)
        val cleaned = core.removeSuffix("元").replace(",", "")
        // Only digits and the decimal point count, so a sign such as "-5" is not a price.
        if (cleaned.isEmpty() || cleaned.any { it != '.' && !it.isDigit() }) return null
        val parts = cleaned.split(".")
        // A whole part too large for Int cents, such as a phone number, is rejected before the
        // multiplication by 100 can overflow.
        return when (parts.size) {
            // A value without a decimal point is whole units. For example, "88" gives 8800 cents.
            1 -> parts[0].toIntOrNull()?.takeIf { it <= Int.MAX_VALUE / 100 }?.let { it * 100 }
            2 -> {
                // The bound is strict here because up to 99 fraction cents are added after the
                // multiplication.
                val whole = parts[0].toIntOrNull()?.takeIf { it < Int.MAX_VALUE / 100 } ?: return null
                val frac = parts[1]
                // One or two decimals are accepted. "7.5" gives 7 * 100 + 5 * 10 = 750, while
                // "7.505" returns null.
                if (frac.isEmpty() || frac.length > 2) return null
                val f = frac.toIntOrNull() ?: return null
                whole * 100 + if (frac.length == 1) f * 10 else f
            }
            else -> null
        }
    }

    /**
     * Runs of whitespace count as a single separator, so no empty tokens are produced.
     */
    private fun whitespaceTokens(text: String): List<String> {
        val out = mutableListOf<String>()
        val buf = StringBuilder()
        for (ch in text) {
            if (ch.isWhitespace()) {
                if (buf.isNotEmpty()) {
                    out.add(buf.toString())
                    buf.clear()
                }
            } else {
                buf.append(ch)
            }
        }
        if (buf.isNotEmpty()) out.add(buf.toString())
        return out
    }

    private data class TaggedToken(val text: String, val lineBox: BoundingBox)
}
