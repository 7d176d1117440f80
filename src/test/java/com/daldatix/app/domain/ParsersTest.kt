/*
 * Feeds recognized text lines and pasted text to three parsers and compares what they extract.
 * ReceiptTotalParser picks one total in cents from receipt lines. MenuParser joins lines that
 * share a page and baseline into rows, each with a name and a right-hand price.
 * ImportedMenuTextParser turns each non-blank pasted line into a row. Each row carries a
 * confidence level, a page and, for pasted text, a source label.
 */
package com.daldatix.app.domain

import com.daldatix.app.domain.models.BoundingBox
import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.RecognizedLine
import com.daldatix.app.domain.models.RowConfidence
import com.daldatix.app.domain.usecase.ImportedMenuTextParser
import com.daldatix.app.domain.usecase.MenuParser
import com.daldatix.app.domain.usecase.ReceiptTotalParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ParsersTest {
    /**
     * Every box is 0.02 high. Lines default to confidence 0.9 on page 0, so cases change only the
     * position, width, confidence or page they test.
     */
    private fun line(
        text: String,
        x: Double,
        y: Double,
        width: Double,
        confidence: Double = 0.9,
        page: Int = 0,
    ) = RecognizedLine(text, BoundingBox(x, y, width, 0.02), confidence, page)

    @Test
    fun receiptTotalPrefersTheTotalLineAndSkipsSubtotalsAndCardLines() {
        val parser = ReceiptTotalParser()
        // The TOTAL line wins over "Amount due" and "Visa total", and its 0.7 confidence carries
        // into the result. "1,046.5" reads the comma as a thousands separator, giving 104650
        // cents.
        val lines =
            listOf(
                line("Subtotal 40.00", 0.0, 0.1, 1.0),
                line("Amount due \$45.50", 0.0, 0.2, 1.0),
                line("TOTAL NZD 1,046.5", 0.0, 0.3, 1.0, confidence = 0.7),
                line("Visa total 46.00", 0.0, 0.4, 1.0),
            )
        val candidate = parser.parse(lines)!!
        assertEquals(104650, candidate.totalCents)
        assertEquals(0.7, candidate.confidence, 0.0)
        // Without the TOTAL line, "Amount due $45.50" is chosen over the subtotal, giving 4550.
        assertEquals(4550, parser.parse(lines.take(2))!!.totalCents)
        // A total word after the number, as in "12.00 total", yields no candidate.
        assertNull(
            parser.parse(listOf(line("12.00 total", 0.0, 0.1, 1.0), line("3 items", 0.0, 0.2, 1.0)))
        )
    }

    @Test
    fun menuParserJoinsLinesOnOneBaselineAndSplitsOffTheRightHandPrice() {
        // "$18.50" at y 0.100 and "Dumplings" at y 0.105 join into one HIGH row, with the name
        // taken from the left and the price from the right. A bare trailing "12" gives 1200 but
        // only LOW confidence. The 0.3-confidence Tea row is LOW. Soup is not joined to Dumplings
        // despite its equal y, because it is on page 1.
        val rows =
            MenuParser()
                .parse(
                    listOf(
                        line("\$18.50", 0.7, 0.100, 0.2),
                        line("Dumplings", 0.1, 0.105, 0.3),
                        line("Noodles 12", 0.1, 0.300, 0.3),
                        line("Tea", 0.1, 0.500, 0.2, confidence = 0.3),
                        line("4.00", 0.8, 0.500, 0.1, confidence = 0.3),
                        line("Soup", 0.1, 0.100, 0.2, page = 1),
                    )
                )
        assertEquals(
            listOf(
                ParsedMenuRow("Dumplings", 1850, RowConfidence.HIGH, 0),
                ParsedMenuRow("Noodles", 1200, RowConfidence.LOW, 0),
                ParsedMenuRow("Tea", 400, RowConfidence.LOW, 0),
                ParsedMenuRow("Soup", null, RowConfidence.LOW, 1),
            ),
            rows,
        )
    }

    @Test
    fun importedTextGivesOneRowPerLineWithItsTrailingPrice() {
        // Blank lines are dropped and leading spaces trimmed. "1,200" becomes 120000, reading the
        // comma as thousands. A lone "12.00" makes a nameless LOW row. "-3" is not taken as a
        // price and stays in the name.
        val rows =
            ImportedMenuTextParser()
                .parse(
                    "Pork buns ..... \$9.5\n\n  Fried rice 1,200\nChef special\n12.00\nTea -3",
                    "Pasted text",
                )
        assertEquals(
            listOf(
                ParsedMenuRow("Pork buns .....", 950, RowConfidence.HIGH, 0, "Pasted text"),
                ParsedMenuRow("Fried rice", 120000, RowConfidence.HIGH, 0, "Pasted text"),
                ParsedMenuRow("Chef special", null, RowConfidence.LOW, 0, "Pasted text"),
                ParsedMenuRow("", 1200, RowConfidence.LOW, 0, "Pasted text"),
                ParsedMenuRow("Tea -3", null, RowConfidence.LOW, 0, "Pasted text"),
            ),
            rows,
        )
    }
}
