/*
 * Streams a dinner's settlement with its transfers taken from a separate transfers stream, and
 * emits nothing while no settlement exists.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.Settlement
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

class ObserveSettlementUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    operator fun invoke(dinnerId: String): Flow<Settlement> =
        dinnerRepository.settlementStream(dinnerId)
            .combine(dinnerRepository.transfersStream(dinnerId)) { settlement, transfers ->
                settlement?.copy(transfers = transfers)
            }
            .filterNotNull()
}
