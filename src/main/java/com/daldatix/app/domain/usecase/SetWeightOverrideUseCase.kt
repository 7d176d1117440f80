/*
 * Sets one attendee's weight override for a dinner. The nullable value is forwarded unchanged to
 * the dinner repository, with no range check in this class.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetWeightOverrideUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(dinnerId: String, attendeeId: String, weightOverride: Double?) {
        dinnerRepository.setWeightOverride(
            dinnerId = dinnerId,
            attendeeId = attendeeId,
            weightOverride = weightOverride
        )
    }
}
