/*
 * Passes a dinner's chosen bill entry mode straight to the dinner repository without validating
 * it.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetBillEntryModeUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(dinnerId: String, mode: BillEntryMode) {
        dinnerRepository.setBillEntryMode(dinnerId = dinnerId, mode = mode)
    }
}
