/*
 * Joins a dinner with an invite token, passing both to the dinner repository and returning the
 * Dinner it yields.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class JoinDinnerUseCase @Inject constructor(private val dinnerRepository: DinnerRepository) {
    suspend operator fun invoke(dinnerId: String, inviteToken: String): Dinner =
        dinnerRepository.joinDinner(dinnerId, inviteToken)
}
