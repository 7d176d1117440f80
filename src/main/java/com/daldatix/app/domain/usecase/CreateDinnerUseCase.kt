package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.SplitMode
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

// The named use case for creating a dinner. It validates the title client-side —
// trimmed non-blank — then delegates to the repository.
class CreateDinnerUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(
        title: String,
        splitDefault: SplitMode = SplitMode.SHARED_BY_ALL,
    ): Dinner {
        val trimmed = title.trim()
        // Whitespace-only titles fail here, so the repository never receives a blank title.
        if (trimmed.isEmpty()) throw AppError.Validation("title")
        return dinnerRepository.createDinner(trimmed, splitDefault)
    }
}
