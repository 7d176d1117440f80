/*
 * The dinner id is handed to the repository unchanged, with no client-side checks, and nothing is
 * returned to callers.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

// Finalizes the given dinner.
class FinalizeDinnerUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String) {
        dinnerRepository.finalizeDinner(dinnerId)
    }
}
