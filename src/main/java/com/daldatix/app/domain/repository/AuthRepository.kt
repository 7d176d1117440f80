package com.daldatix.app.domain.repository

import com.daldatix.app.domain.models.UserProfile
import kotlinx.coroutines.flow.Flow

/** Auth boundary — exposes domain types only. */
interface AuthRepository {
    /**
     * Google sign-in takes only a token, with no nonce, unlike Apple.
     */
    suspend fun signInWithGoogle(idToken: String): UserProfile
    /**
     * [idToken] is the Apple identity token. [rawNonce] is the raw nonce (not its hash)
     * used for the sign-in request.
     */
    suspend fun signInWithApple(idToken: String, rawNonce: String): UserProfile
    suspend fun signOut()
    /**
     * Emits nullable profiles, so collectors must handle null.
     */
    fun getCurrentUserFlow(): Flow<UserProfile?>
}
