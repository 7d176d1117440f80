package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.AttendeeType
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.models.SplitMode

fun finalizeReadiness(
    attendees: List<Attendee>,
    orderItems: List<OrderItem>,
    attendedAttendeeIds: Set<String>,
    payments: Map<String, Int>,
    tableTotalCents: Int,
    splitDefault: SplitMode = SplitMode.SHARED_BY_ALL,
    organizerUid: String = "",
    billEntryMode: BillEntryMode = BillEntryMode.ITEMIZED,
    quickReceiptTotalCents: Int? = null
): FinalizeReadiness {
    // This check runs before the bill mode is examined, so an empty attended set reports
    // NoAttendees even when orders are also missing.
    if (attendedAttendeeIds.isEmpty()) return FinalizeReadiness.NoAttendees

    // Resolve the cents figure finalize will settle against. QUICK_RECEIPT bills have no
    // dish lines, so the organizer-entered receipt total stands in for the dish sum — both in
    // the emptiness gate below and in the remainder math. Null means a QUICK_RECEIPT host has
    // not entered the receipt total yet.
    val settleTotalCents =
        when (billEntryMode) {
            BillEntryMode.ITEMIZED -> {
                if (orderItems.isEmpty()) return FinalizeReadiness.NoOrders
                tableTotalCents
            }
            BillEntryMode.QUICK_RECEIPT -> {
                val receipt = quickReceiptTotalCents
                if (receipt == null || receipt <= 0) {
                    return FinalizeReadiness.MissingQuickReceiptTotal
                }
                receipt
            }
        }

    // Under just-me, no sharer or payment checks apply; only an organizer who has an
    // AttendeeType.MEMBER attendee must be among the attended ones.
    if (splitDefault == SplitMode.JUST_ME) {
        if (organizerUid.isNotEmpty()) {
            val organizerAttendeeId =
                attendees
                    .firstOrNull { it.type == AttendeeType.MEMBER && it.uid == organizerUid }
                    ?.id
            // An organizer with no MEMBER attendee row does not block. An organizer whose row is
            // not attended reuses NoAttendees.
            if (organizerAttendeeId != null &&
                organizerAttendeeId !in attendedAttendeeIds
            ) {
                return FinalizeReadiness.NoAttendees
            }
        }
        return FinalizeReadiness.Ready
    }

    // Every dish needs at least one attended sharer. Only ITEMIZED bills carry dishes.
    if (billEntryMode == BillEntryMode.ITEMIZED) {
        val unshared =
            orderItems.firstOrNull { item ->
                item.sharerAttendeeIds.none { it in attendedAttendeeIds }
            }
        if (unshared != null) return FinalizeReadiness.DishWithoutAttendedSharer(unshared.name)
    }

    // Zero or negative amounts count as no payment, so they neither name a payer nor add to the
    // sum.
    val realPayments = payments.filterValues { it > 0 }
    if (realPayments.isEmpty()) return FinalizeReadiness.NoPayers

    // Only the first absent payer is reported, in map iteration order.
    realPayments.keys.firstOrNull { it !in attendedAttendeeIds }?.let {
        return FinalizeReadiness.PayerNotAttended(it)
    }

    val paid = realPayments.values.sum()
    // The payments must match the total exactly. For example, a total of 5000 with 4200 paid gives
    // 800; with 5300 paid it gives -300.
    if (paid != settleTotalCents) return FinalizeReadiness.UnpaidRemainder(settleTotalCents - paid)

    return FinalizeReadiness.Ready
}
