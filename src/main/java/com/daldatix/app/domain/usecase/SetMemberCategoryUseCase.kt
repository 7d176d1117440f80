/*
 * Assigns an attendee category to one attendee of a dinner. It delegates directly to the dinner
 * repository, passing the dinner and attendee ids as given with no checks here.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetMemberCategoryUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(
        dinnerId: String,
        attendeeId: String,
        category: AttendeeCategory
    ) {
        dinnerRepository.setMemberCategory(
            dinnerId = dinnerId,
            attendeeId = attendeeId,
            category = category
        )
    }
}
