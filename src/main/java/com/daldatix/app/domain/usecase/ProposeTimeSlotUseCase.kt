/*
 * Forwards a proposed time for a dinner to the repository unchanged, with no range or duplicate
 * check here.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class ProposeTimeSlotUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, datetime: Long) {
        dinnerRepository.proposeTimeSlot(dinnerId, datetime)
    }
}
