package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

// Adds an order line plus the sharers it is split among. Validates client-side
// before delegating to the repository: a non-blank name, a positive price, a
// quantity of at least 1, and at least one sharer.
class AddOrderItemUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(
        dinnerId: String,
        name: String,
        priceCents: Int,
        quantity: Int,
        sharerAttendeeIds: List<String>,
    ) {
        val trimmed = name.trim()
        // Checks run in order; only the first failing field is reported.
        if (trimmed.isEmpty()) throw AppError.Validation("name")
        // Zero is rejected, not just negatives.
        if (priceCents <= 0) throw AppError.Validation("price")
        if (quantity < 1) throw AppError.Validation("quantity")
        // Without a sharer, the line could not be split among anyone.
        if (sharerAttendeeIds.isEmpty()) throw AppError.Validation("sharers")
        dinnerRepository.addOrderItem(dinnerId, trimmed, priceCents, quantity, sharerAttendeeIds)
    }
}
