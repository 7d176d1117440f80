/*
 * Removes a place suggestion from a dinner by passing both ids unchanged to the dinner repository.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class RemovePlaceSuggestionUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, placeId: String) {
        dinnerRepository.removePlaceSuggestion(dinnerId, placeId)
    }
}
