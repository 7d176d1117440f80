/*
 * Loads one user profile by uid through the profile repository and passes a null result to the
 * caller unchanged.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.UserProfileRepository

import javax.inject.Inject

class LoadProfileUseCase @Inject constructor(
    private val userProfileRepository: UserProfileRepository,
) {
    suspend operator fun invoke(uid: String): UserProfile? =
        userProfileRepository.loadProfile(uid)
}
