/*
 * Checks which blocker finalizeReadiness reports for a two-member dinner, or that it reports
 * Ready. The readiness helper fills in every argument with one shared 3000-cent dish, both members
 * attended, Ann paying 3000 and a 3000 total. Each assertion overrides only the inputs its case
 * needs. The first test walks the blockers in the order they are reported. The second covers the
 * quick-receipt total and the JUST_ME split.
 */
package com.daldatix.app.domain

import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.AttendeeType
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.models.SplitMode
import com.daldatix.app.domain.usecase.FinalizeReadiness
import com.daldatix.app.domain.usecase.finalizeReadiness
import org.junit.Assert.assertEquals
import org.junit.Test

class FinalizeReadinessTest {
    private val ann = Attendee("a", AttendeeType.MEMBER, "uid-a", "Ann", rsvp = true)
    private val bob = Attendee("b", AttendeeType.MEMBER, "uid-b", "Bob", rsvp = true)

    /**
     * Every dish costs 3000 cents at quantity 1 and is added by "uid-a", so only the name and
     * sharer ids change between cases.
     */
    private fun dish(name: String, vararg sharers: String) =
        OrderItem(name, name, 3000, 1, sharers.toList(), "uid-a", 0L)

    /**
     * The fixed "uid-a" is Ann's uid. The JUST_ME cases below show it marks the one attendee that
     * split depends on.
     */
    private fun readiness(
        orders: List<OrderItem> = listOf(dish("Duck", "a", "b")),
        attended: Set<String> = setOf("a", "b"),
        payments: Map<String, Int> = mapOf("a" to 3000),
        total: Int = 3000,
        split: SplitMode = SplitMode.SHARED_BY_ALL,
        mode: BillEntryMode = BillEntryMode.ITEMIZED,
        receipt: Int? = null,
    ) =
        finalizeReadiness(
            listOf(ann, bob),
            orders,
            attended,
            payments,
            total,
            split,
            "uid-a",
            mode,
            receipt,
        )

    @Test
    fun eachBlockIsReportedInTurnUntilTheBillIsPaidExactly() {
        // With nobody attended and no orders, NoAttendees wins, so attendance is checked before
        // orders.
        assertEquals(
            FinalizeReadiness.NoAttendees,
            readiness(attended = emptySet(), orders = emptyList()),
        )
        assertEquals(FinalizeReadiness.NoOrders, readiness(orders = emptyList()))
        // Duck is shared only by b while only a attended, so the blocker names the dish that has
        // no attended sharer.
        assertEquals(
            FinalizeReadiness.DishWithoutAttendedSharer("Duck"),
            readiness(attended = setOf("a"), orders = listOf(dish("Duck", "b"))),
        )
        // A payment of zero does not make its attendee a payer.
        assertEquals(FinalizeReadiness.NoPayers, readiness(payments = mapOf("a" to 0)))
        assertEquals(
            FinalizeReadiness.PayerNotAttended("b"),
            readiness(
                attended = setOf("a"),
                orders = listOf(dish("Duck", "a")),
                payments = mapOf("b" to 3000),
            ),
        )
        // The remainder is the total minus all payments: 3000 − (1200 + 1000) = 800.
        assertEquals(
            FinalizeReadiness.UnpaidRemainder(800),
            readiness(payments = mapOf("a" to 1200, "b" to 1000), total = 3000),
        )
        // Overpaying also blocks, as a negative remainder: 3000 − 3300 = −300.
        assertEquals(
            FinalizeReadiness.UnpaidRemainder(-300),
            readiness(payments = mapOf("a" to 3300)),
        )
        assertEquals(FinalizeReadiness.Ready, readiness(payments = mapOf("a" to 2000, "b" to 1000)))
    }

    @Test
    fun quickReceiptSettlesAgainstTheReceiptTotalAndJustMeOnlyNeedsTheOrganizer() {
        val quick = BillEntryMode.QUICK_RECEIPT
        // In quick receipt mode, a receipt total of 0 counts as missing.
        assertEquals(
            FinalizeReadiness.MissingQuickReceiptTotal,
            readiness(mode = quick, receipt = 0),
        )
        // Settlement runs against the 5000 receipt, not the 3000 total, and needs no orders.
        assertEquals(
            FinalizeReadiness.Ready,
            readiness(
                mode = quick,
                receipt = 5000,
                orders = emptyList(),
                payments = mapOf("b" to 5000),
            ),
        )
        // Under JUST_ME, Bob attending alone still gives NoAttendees, because the organizer is
        // absent.
        assertEquals(
            FinalizeReadiness.NoAttendees,
            readiness(split = SplitMode.JUST_ME, attended = setOf("b")),
        )
        // Under JUST_ME, the organizer attending is enough, even with no payments at all.
        assertEquals(
            FinalizeReadiness.Ready,
            readiness(split = SplitMode.JUST_ME, attended = setOf("a"), payments = emptyMap()),
        )
    }
}
