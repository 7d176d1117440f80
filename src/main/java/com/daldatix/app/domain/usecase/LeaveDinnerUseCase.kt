/*
 * Forwards a request to leave a dinner, with an optional successor uid, directly to the dinner
 * repository.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository

import javax.inject.Inject

class LeaveDinnerUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, successorUid: String?) {
        dinnerRepository.leaveDinner(dinnerId, successorUid)
    }
}
