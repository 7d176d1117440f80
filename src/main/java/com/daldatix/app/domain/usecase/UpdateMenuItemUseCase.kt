/*
 * Renames a menu item after trimming the name, and rejects a blank name with a validation error.
 * The default price may be null and goes to the repository unchecked.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class UpdateMenuItemUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, itemId: String, name: String, defaultPriceCents: Int?) {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) throw AppError.Validation("name")
        dinnerRepository.updateMenuItem(dinnerId, itemId, trimmed, defaultPriceCents)
    }
}
