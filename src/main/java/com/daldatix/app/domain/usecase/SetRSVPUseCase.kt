/*
 * Records one attendee's RSVP for a dinner by passing the dinner id, attendee id and RSVP value
 * straight to the dinner repository.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.RSVP
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetRSVPUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(dinnerId: String, attendeeId: String, rsvp: RSVP) {
        dinnerRepository.setRSVP(
            dinnerId = dinnerId,
            attendeeId = attendeeId,
            rsvp = rsvp
        )
    }
}
