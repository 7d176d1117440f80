/*
 * Removes a dependent attendee from a dinner by passing both ids unchanged to the dinner
 * repository.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class RemoveDependentUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, attendeeId: String) {
        dinnerRepository.removeDependent(dinnerId, attendeeId)
    }
}
