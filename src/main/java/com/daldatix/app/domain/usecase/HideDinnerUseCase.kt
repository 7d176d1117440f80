/*
 * Hides one dinner for a user by passing the uid and dinner ID unchanged to the user profile
 * repository.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.UserProfileRepository
import javax.inject.Inject

class HideDinnerUseCase @Inject constructor(private val userProfileRepository: UserProfileRepository) {
    suspend operator fun invoke(uid: String, dinnerId: String) {
        userProfileRepository.hideDinner(uid, dinnerId)
    }
}
