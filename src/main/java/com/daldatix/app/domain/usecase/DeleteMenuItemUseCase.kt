/*
 * Both the dinner id and the item id go to the repository unchanged; neither is validated or
 * trimmed here.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

// Removes a shared-menu item from the dinner.
class DeleteMenuItemUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, itemId: String) {
        dinnerRepository.deleteMenuItem(dinnerId, itemId)
    }
}
