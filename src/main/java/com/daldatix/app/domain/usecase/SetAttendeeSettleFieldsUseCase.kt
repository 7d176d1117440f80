/*
 * Forwards one attendee's settle-up state for a dinner to the dinner repository. That state is
 * whether they attended and the amount they paid in cents, and no checks are applied here.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetAttendeeSettleFieldsUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(
        dinnerId: String,
        attendeeId: String,
        attended: Boolean,
        paidAmountCents: Int
    ) {
        dinnerRepository.setAttendeeSettleFields(
            dinnerId = dinnerId,
            attendeeId = attendeeId,
            attended = attended,
            paidAmountCents = paidAmountCents
        )
    }
}
