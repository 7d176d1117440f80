/*
 * Pins the money and invite-link helpers by example. Dollar text is parsed into integer cents,
 * formatted amounts parse back to the same cents, and invite links carry a dinner id and token
 * through the builder and parser.
 */
package com.daldatix.app.core

import com.daldatix.app.core.utils.InviteLinkBuilder
import com.daldatix.app.core.utils.InviteLinkParser
import com.daldatix.app.core.utils.InvitePayload
import com.daldatix.app.core.utils.MoneyFormatter
import com.daldatix.app.core.utils.MoneyParser
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MoneyAndInviteTest {
    @Test
    fun moneyParserReadsDollarsIntoCentsAndRejectsTheRest() {
        assertEquals(1205, MoneyParser.parse("$12.05"))
        assertEquals(150, MoneyParser.parse(" 1.5 "))
        assertEquals(123400, MoneyParser.parse("1,234"))
        assertEquals(50, MoneyParser.parse(".5"))
        // Rejected inputs: empty text, a lone point, three decimals, two points, letters, a minus
        // sign, a trailing newline, and 21474836.48. That last one is 2147483648 cents, one past
        // Int.MAX_VALUE.
        listOf("", ".", "1.234", "1.2.3", "12a", "-5", "21474836.48", "5\n").forEach {
            assertNull(it, MoneyParser.parse(it))
        }
    }

    @Test
    fun moneyFormatterWritesWhatTheParserReadsBack() {
        assertEquals("12.05", MoneyFormatter.editableString(1205))
        assertEquals(1205, MoneyParser.parse(MoneyFormatter.editableString(1205)))
        assertEquals("NZ$12.05", MoneyFormatter.formatNzd(1205, Locale.US))
    }

    @Test
    fun inviteLinkRoundTripsThroughBuilderAndParser() {
        val link = InviteLinkBuilder().build("abc é", "to+k&en=")
        // The path escapes the space as %20 and é as its UTF-8 bytes; the query escapes & and =
        // but keeps + as it is.
        assertEquals("https://dinners.example/d/abc%20%C3%A9?t=to+k%26en%3D", link)
        assertEquals(InvitePayload("abc é", "to+k&en="), InviteLinkParser().parse(link))
    }

    @Test
    fun inviteLinkParserRejectsLinksWithoutDinnerOrToken() {
        val parser = InviteLinkParser()
        // Empty path segments and a trailing slash are skipped, and only the first t value counts.
        assertEquals(InvitePayload("abc", "t1"), parser.parse("https://x.test/d//abc/?t=t1&t=t2"))
        listOf(
                "not a uri",
                "https://x.test/d/abc",
                "https://x.test/d/abc?t=",
                "https://x.test/e/abc?t=1",
                "https://x.test/d?t=1",
            )
            .forEach { assertNull(it, parser.parse(it)) }
    }
}
