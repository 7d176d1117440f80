/*
 * Checks a dependent attendee's edited display name and passes it to the dinner repository. A
 * blank name throws before anything is written.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class UpdateDependentUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, attendeeId: String, displayName: String, category: AttendeeCategory) {
        // Trimming first means a name of only spaces counts as empty, and the stored name has no
        // edge whitespace.
        val trimmed = displayName.trim()
        if (trimmed.isEmpty()) throw AppError.Validation("displayName")
        dinnerRepository.updateDependent(dinnerId, attendeeId, trimmed, category)
    }
}
