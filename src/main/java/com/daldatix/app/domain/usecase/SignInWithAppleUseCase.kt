/*
 * Signs in with an Apple identity token and its raw nonce through the auth repository, returning
 * the resulting user profile.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AuthRepository
import javax.inject.Inject

class SignInWithAppleUseCase @Inject constructor(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(idToken: String, rawNonce: String): UserProfile =
        authRepository.signInWithApple(idToken = idToken, rawNonce = rawNonce)
}
