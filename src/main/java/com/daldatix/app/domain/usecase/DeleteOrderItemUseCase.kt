/*
 * Passes the dinner id and order-line id through unchanged; this use case adds no validation and
 * returns no value.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

// Removes an order line from the dinner.
class DeleteOrderItemUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, itemId: String) {
        dinnerRepository.deleteOrderItem(dinnerId, itemId)
    }
}
