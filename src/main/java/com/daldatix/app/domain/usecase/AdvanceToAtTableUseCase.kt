/*
 * Single-step use case: the dinner id is handed straight to the repository, with no client-side
 * validation here.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

// Advances the dinner to the at-table phase.
class AdvanceToAtTableUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String) {
        dinnerRepository.advanceToAtTable(dinnerId)
    }
}
