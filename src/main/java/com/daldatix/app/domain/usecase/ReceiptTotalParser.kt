/*
 * Extracts a receipt's total, in cents, from OCR-recognized lines. A line is dropped if it carries
 * a subtotal, change or card label. Otherwise its strongest total-like label is found, and the
 * first parseable money amount after that label becomes the line's candidate. Candidates are
 * ranked by label score, then OCR confidence, then later position. The winner is returned with its
 * confidence, or null when no line qualifies.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.ReceiptOcrCandidate
import com.daldatix.app.domain.models.RecognizedLine

class ReceiptTotalParser {

    /**
     * For example, "Total $12.50" (score 4) outranks "Amount 15.00" (score 3) even at lower
     * confidence; on a full tie the later line wins, because maxWith keeps the greatest index.
     */
    fun parse(lines: List<RecognizedLine>): ReceiptOcrCandidate? =
        lines.mapIndexedNotNull { index, line -> candidateFrom(index, line) }
            .maxWithOrNull(
                compareBy<ParsedReceiptCandidate> { it.labelScore }
                    .thenBy { it.confidence }
                    .thenBy { it.lineIndex },
            )?.let { candidate ->
                ReceiptOcrCandidate(
                    candidate.totalCents,
                    candidate.confidence,
                )
            }

    private fun candidateFrom(index: Int, line: RecognizedLine): ParsedReceiptCandidate? {
        // Rejection runs first, so a line like "Sub Total 10.00", which the total pattern would
        // otherwise accept, yields no candidate.
        if (hasRejectedLabel(line.text)) return null

        val text = line.text.lowercase()
        val preferredLabel = preferredLabel(text) ?: return null

        // Only amounts starting at or after the end of the chosen label count: in "Total: $12.50"
        // the label ends at index 5 and "$12.50" starts at 7, giving 1250.
        val totalCents = moneyPattern
            .findAll(line.text)
            .filter { it.range.first >= preferredLabel.amountSearchStart }
            .mapNotNull { it.value.centsFromMoneyTextOrNull() }
            .firstOrNull()
            ?: return null

        return ParsedReceiptCandidate(
            totalCents = totalCents,
            confidence = line.confidence,
            labelScore = preferredLabel.score,
            lineIndex = index,
        )
    }

    private fun hasRejectedLabel(text: String): Boolean {
        // Non-alphanumeric runs become spaces, so "sub-total" or "master_card" still match the
        // spaced rejection patterns.
        val normalized = text
            .lowercase()
            .replace(labelSeparatorPattern, " ")
            .trim()
        return rejectedLabelPatterns.any { it.containsMatchIn(normalized) }
    }

    // Highest score wins; among equal scores the earliest label wins.
    private fun preferredLabel(text: String): PreferredReceiptLabel? =
        preferredLabelPatterns
            .flatMap { labelPattern ->
                labelPattern.pattern.findAll(text).map { match ->
                    PreferredReceiptLabel(
                        score = labelPattern.score,
                        amountSearchStart = match.range.last + 1,
                    )
                }
            }.maxWithOrNull(
                compareBy<PreferredReceiptLabel> { it.score }
                    .thenByDescending { it.amountSearchStart },
            )

    private fun String.centsFromMoneyTextOrNull(): Int? {
        // Uppercasing first lets the case-sensitive currency-code pattern strip codes that the
        // case-insensitive money pattern matched; for example, "nzd 5.00" loses "NZD" and the
        // space, leaving "5.00".
        val normalizedAmount = uppercase()
            .replace(currencyCodePattern, "")
            .replace(currencySymbolPattern, "")
            .replace(",", "")
            .trim()
        if (normalizedAmount.isEmpty()) return null

        val parts = normalizedAmount.split(".")
        return when (parts.size) {
            // Whole amounts such as "$12" become 1200 cents.
            1 -> parts[0].toIntOrNull()?.times(100)
            2 -> {
                val dollars = parts[0].toIntOrNull() ?: return null
                val decimals = parts[1]
                if (decimals.length !in 1..2) return null
                val cents = decimals.toIntOrNull() ?: return null
                // A single decimal digit means tenths: "$1,234.5" normalizes to "1234.5", giving
                // 123400 + 50 = 123450.
                dollars * 100 + if (decimals.length == 1) cents * 10 else cents
            }
            else -> null
        }
    }

    private data class ParsedReceiptCandidate(
        val totalCents: Int,
        val confidence: Double,
        val labelScore: Int,
        val lineIndex: Int,
    )

    private data class PreferredLabelPattern(
        val pattern: Regex,
        val score: Int,
    )

    private data class PreferredReceiptLabel(
        val score: Int,
        val amountSearchStart: Int,
    )

    private companion object {
        private const val CURRENCY_CODES = "NZD|AUD|USD|CAD|GBP|EUR"
        private const val DECIMAL_AMOUNT = """\d+(?:,\d{3})*(?:\.\d{1,2})"""
        private const val CURRENCY_AMOUNT = """\d+(?:,\d{3})*(?:\.\d{1,2})?"""
        /**
         * The bare-number alternative needs a decimal point, so a plain integer such as a quantity
         * "2" counts only when a currency symbol or code comes before it.
         */
        private val moneyPattern = Regex(
            """(?i)(?:\b(?:$CURRENCY_CODES)\b\s*)?[$£€¥]\s*$CURRENCY_AMOUNT""" +
                """|\b(?:$CURRENCY_CODES)\b\s*$CURRENCY_AMOUNT""" +
                """|$DECIMAL_AMOUNT""",
        )
        private val currencyCodePattern = Regex("""\b($CURRENCY_CODES)\b""")
        private val currencySymbolPattern = Regex("""[$£€¥\s]""")
        private val rejectedLabelPatterns = listOf(
            Regex("""\bsub\s*total\b"""),
            Regex("""\bchange\b"""),
            Regex("""\bcard\b"""),
            Regex("""\bvisa\b"""),
            Regex("""\bmaster\s*card\b"""),
        )
        private val labelSeparatorPattern = Regex("""[^a-z0-9]+""")
        private val preferredLabelPatterns = listOf(
            PreferredLabelPattern(pattern = Regex("""\btotal\b"""), score = 4),
            PreferredLabelPattern(pattern = Regex("""\bamount\b"""), score = 3),
            PreferredLabelPattern(pattern = Regex("""\bbalance\b"""), score = 3),
            PreferredLabelPattern(pattern = Regex("""\bpaid\b"""), score = 2),
        )
    }
}
