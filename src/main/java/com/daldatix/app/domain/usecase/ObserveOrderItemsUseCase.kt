/*
 * A pass-through from a dinner id to the repository's order-item flow, with no transformation.
 * Nothing is collected until the caller collects.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.repository.DinnerRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

/** Stream of a dinner's shared order items. */
class ObserveOrderItemsUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    operator fun invoke(dinnerId: String): Flow<List<OrderItem>> =
        dinnerRepository.orderItemsStream(dinnerId)
}
