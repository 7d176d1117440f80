/*
 * Validates a proposed place name and passes the proposal to the repository for the given dinner.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class ProposePlaceUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(
        dinnerId: String,
        name: String,
        address: String?,
        note: String?,
        identity: RestaurantIdentity? = null,
    ) {
        // Only the name is trimmed, while the address and note go through as given.
        val trimmedName = name.trim()
        // A name such as "  " trims to empty and fails with a validation error naming the field,
        // before the repository is called.
        if (trimmedName.isEmpty()) throw AppError.Validation("name")
        dinnerRepository.proposePlace(
            dinnerId = dinnerId,
            name = trimmedName,
            address = address,
            note = note,
            identity = identity,
        )
    }
}
