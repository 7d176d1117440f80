package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

// The named use case for adding a dependent to a dinner's roster. Validates the
// display name client-side — trimmed non-blank — then delegates to the repository.
class AddDependentUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, displayName: String, category: AttendeeCategory, guardianUid: String) {
        // Only the trimmed form is passed on; whitespace-only input trims to empty and is rejected
        // below.
        val name = displayName.trim()
        // Rejection happens before any repository call.
        if (name.isEmpty()) throw AppError.Validation("displayName")
        dinnerRepository.addDependent(dinnerId, name, category, guardianUid)
    }
}
