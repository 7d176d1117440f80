package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.repository.DinnerRepository

import javax.inject.Inject

class LockDecisionUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    @Throws(AppError.Validation::class)
    suspend operator fun invoke(
        dinnerId: String,
        placeId: String,
        time: Long,
        proposedPlaceIds: List<String>,
    ) {
        // Only a proposed place may be locked; an unproposed placeId throws Validation before the
        // repository is called, so nothing is written.
        if (placeId !in proposedPlaceIds) {
            throw AppError.Validation("placeId")
        }
        dinnerRepository.lockDecision(dinnerId, placeId, time)
        // Saving the restaurant onto the dinner is a side effect; its
        // failure must not undo the lock, so any error is swallowed.
        runCatching { dinnerRepository.saveRestaurantOnLock(dinnerId, placeId) }
    }
}
