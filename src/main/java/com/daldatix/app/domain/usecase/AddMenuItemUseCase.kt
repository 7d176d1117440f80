package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

// Adds a single menu item by name, validating the (trimmed, non-blank) name
// client-side before delegating to the repository. The price is optional.
class AddMenuItemUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    /**
     * defaultPriceCents is passed through unchecked; null means no price is given.
     */
    suspend operator fun invoke(dinnerId: String, name: String, defaultPriceCents: Int?) {
        val trimmed = name.trim()
        // Whitespace-only names fail here, before any repository call.
        if (trimmed.isEmpty()) throw AppError.Validation("name")
        dinnerRepository.addMenuItem(dinnerId, trimmed, defaultPriceCents)
    }
}
