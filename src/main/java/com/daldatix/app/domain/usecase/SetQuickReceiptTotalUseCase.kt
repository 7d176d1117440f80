/*
 * Records a confirmed receipt total in cents for a dinner. Zero or negative amounts are rejected
 * with AppError.Validation before the repository is touched.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetQuickReceiptTotalUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(dinnerId: String, confirmedTotalCents: Int) {
        // A total of 1 cent passes, while 0 throws.
        if (confirmedTotalCents <= 0) {
            throw AppError.Validation("confirmedTotalCents")
        }
        dinnerRepository.setQuickReceiptTotal(
            dinnerId = dinnerId,
            confirmedTotalCents = confirmedTotalCents
        )
    }
}
