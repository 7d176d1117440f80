/*
 * Stands in for real sign-in during UI tests. Either provider's sign-in puts one fixed profile
 * into a state flow, and signOut clears it, so observers of getCurrentUserFlow see null, then the
 * profile, then null again.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AuthRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class UiTestAuthRepository : AuthRepository {

    /**
     * Starts null, so the app opens signed out.
     */
    private val currentUser = MutableStateFlow<UserProfile?>(null)

    override fun getCurrentUserFlow(): Flow<UserProfile?> = currentUser.asStateFlow()

    override suspend fun signInWithGoogle(idToken: String): UserProfile = signIn()

    override suspend fun signInWithApple(idToken: String, rawNonce: String): UserProfile =
        signIn()

    override suspend fun signOut() {
        currentUser.value = null
    }

    private fun signIn(): UserProfile {
        val user = UserProfile("uitest-uid", "Test User", "uitest@example.invalid")
        currentUser.value = user
        return user
    }
}
