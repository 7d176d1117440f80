/*
 * Outcomes of the finalize check: Ready, or the first problem found, with the data variants
 * carrying the offending dish name, attendee id or cents still owed.
 */
package com.daldatix.app.domain.usecase

sealed class FinalizeReadiness {
    data object Ready : FinalizeReadiness()
    data object NoOrders : FinalizeReadiness()

    /** QUICK_RECEIPT was chosen but the organizer entered no receipt total. */
    data object MissingQuickReceiptTotal : FinalizeReadiness()
    data object NoAttendees : FinalizeReadiness()
    data object NoPayers : FinalizeReadiness()

    data class DishWithoutAttendedSharer(val dishName: String) : FinalizeReadiness()
    data class PayerNotAttended(val attendeeId: String) : FinalizeReadiness()
    /**
     * Settle total minus paid cents, so it goes negative when payments exceed the total.
     */
    data class UnpaidRemainder(val remainingCents: Int) : FinalizeReadiness()
}
