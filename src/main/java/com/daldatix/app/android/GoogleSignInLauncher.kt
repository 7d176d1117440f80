/*
 * Signs in with Google by fetching an ID token, then passing it to the repository. Any error from
 * either call propagates to the caller.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.repository.AuthRepository

class GoogleSignInLauncher(
    private val authRepository: AuthRepository,
    private val idTokenProvider: GoogleIdTokenProvider,
    private val errorCopy: AuthProviderErrorCopy = AuthProviderErrorCopy(),
) {
    suspend fun signIn() {
        val idToken = idTokenProvider.getIdToken()
        authRepository.signInWithGoogle(idToken)
    }
}
