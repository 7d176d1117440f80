/*
 * Signs in with a Google identity token through the auth repository and returns the user profile
 * it yields.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AuthRepository
import javax.inject.Inject

class SignInWithGoogleUseCase @Inject constructor(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(idToken: String): UserProfile =
        authRepository.signInWithGoogle(idToken)
}
