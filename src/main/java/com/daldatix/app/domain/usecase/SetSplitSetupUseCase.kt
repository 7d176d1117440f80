/*
 * Saves a dinner's split setup, meaning its category weights together with an optional teen pay
 * cap in cents. Both are written in one repository call after the cap is checked.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetSplitSetupUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(
        dinnerId: String,
        weights: CategoryWeights,
        teenMaxPayCents: Int?
    ) {
        // A null cap passes, but any cap that is set must be positive, so 0 throws.
        if (teenMaxPayCents != null && teenMaxPayCents <= 0) {
            throw AppError.Validation("teenMaxPayCents")
        }
        dinnerRepository.setSplitSetup(
            dinnerId = dinnerId,
            weights = weights,
            teenMaxPayCents = teenMaxPayCents
        )
    }
}
