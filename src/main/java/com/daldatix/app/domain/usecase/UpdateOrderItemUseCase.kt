/*
 * Checks an edited order item before the repository stores it: a non-blank trimmed name, a
 * positive price in cents, a quantity of at least one and at least one sharer.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class UpdateOrderItemUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(
        dinnerId: String,
        itemId: String,
        name: String,
        priceCents: Int,
        quantity: Int,
        sharerAttendeeIds: List<String>,
    ) {
        // The checks run in order, so the first failing field names the error. For example, an
        // empty name with price 0 reports "name".
        val trimmed = name.trim()
        if (trimmed.isEmpty()) throw AppError.Validation("name")
        if (priceCents <= 0) throw AppError.Validation("price")
        if (quantity < 1) throw AppError.Validation("quantity")
        if (sharerAttendeeIds.isEmpty()) throw AppError.Validation("sharers")
        dinnerRepository.updateOrderItem(dinnerId, itemId, trimmed, priceCents, quantity, sharerAttendeeIds)
    }
}
