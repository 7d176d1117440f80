/*
 * Asks the repository for one computed settlement of a dinner and returns it once, rather than as
 * a stream.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.Settlement
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class PreviewSettlementUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String): Settlement =
        dinnerRepository.previewSettlement(dinnerId)
}
