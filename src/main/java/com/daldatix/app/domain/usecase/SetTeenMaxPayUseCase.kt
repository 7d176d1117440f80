/*
 * Updates a dinner's teen pay cap in cents through the dinner repository after validating it.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetTeenMaxPayUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(dinnerId: String, teenMaxPayCents: Int?) {
        // A null value passes without a check, but a set cap must be positive, so 0 or -1 raises
        // AppError.Validation.
        if (teenMaxPayCents != null && teenMaxPayCents <= 0) {
            throw AppError.Validation("teenMaxPayCents")
        }
        dinnerRepository.setTeenMaxPay(
            dinnerId = dinnerId,
            teenMaxPayCents = teenMaxPayCents
        )
    }
}
