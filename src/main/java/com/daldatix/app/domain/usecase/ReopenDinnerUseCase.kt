/*
 * Reopens a dinner by passing its id unchanged to the dinner repository, adding no logic of its
 * own.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class ReopenDinnerUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String) {
        dinnerRepository.reopenDinner(dinnerId)
    }
}
