/*
 * Forwards the dinner id unchanged to the repository, checking nothing on the client side and
 * returning nothing to callers.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

// Clears the dinner's quick receipt total.
class ClearQuickReceiptTotalUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String) {
        dinnerRepository.clearQuickReceiptTotal(dinnerId)
    }
}
