/*
 * Adapts Firebase Authentication to AuthRepository by turning auth-state callbacks and sign-in
 * results into UserProfile values and Firebase failures into AppError. Google and Apple sign-in
 * each build a credential through an injected factory and then share one signInWithCredential
 * path, so the internal constructor lets tests supply fake credentials. Failures go through
 * toAuthException when Firebase reports an error code and through toUnrecognizedAuthException
 * otherwise.
 */
package com.daldatix.app.data.repository

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.daldatix.app.core.models.AppError
import com.daldatix.app.data.mapper.ConnectivityErrorMapper
import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

@Singleton
class FirebaseAuthRepository internal constructor(
    private val auth: FirebaseAuth,
    private val googleCredentialFactory: (idToken: String) -> AuthCredential,
    private val appleCredentialFactory: (idToken: String, rawNonce: String) -> AuthCredential,
) : AuthRepository {

    /**
     * Production factories: the Google credential is built from the ID token alone, with no access
     * token, and the Apple credential uses the "apple.com" OAuth provider, pairing the ID token
     * with the raw nonce.
     */
    @Inject
    constructor(auth: FirebaseAuth) : this(
        auth = auth,
        googleCredentialFactory = { idToken -> GoogleAuthProvider.getCredential(idToken, null) },
        appleCredentialFactory = { idToken, rawNonce ->
            OAuthProvider.newCredentialBuilder("apple.com")
                .setIdTokenWithRawNonce(idToken, rawNonce)
                .build()
        },
    )

    /**
     * Each collector registers its own listener; a signed-out state emits null, and a missing
     * display name or email becomes an empty string.
     */
    override fun getCurrentUserFlow(): Flow<UserProfile?> = callbackFlow {
        val listener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            val current = firebaseAuth.currentUser
            val profile = current?.let {
                UserProfile(
                    uid = it.uid,
                    displayName = it.displayName.orEmpty(),
                    email = it.email.orEmpty(),
                )
            }
            // trySend is used because the listener is not a suspend context; if the channel cannot
            // take the value, it is not delivered rather than blocking the callback.
            trySend(profile)
        }
        auth.addAuthStateListener(listener)
        // Keeps the flow open until the collector cancels, then unregisters the listener so it
        // does not outlive collection.
        awaitClose { auth.removeAuthStateListener(listener) }
    }

    override suspend fun signInWithGoogle(idToken: String): UserProfile =
        signInWithCredential(googleCredentialFactory(idToken))

    override suspend fun signInWithApple(idToken: String, rawNonce: String): UserProfile =
        signInWithCredential(appleCredentialFactory(idToken, rawNonce))

    /**
     * auth.signOut() is not awaited, but its failures are mapped the same way as sign-in failures.
     */
    override suspend fun signOut(): Unit = try {
        auth.signOut()
    } catch (e: FirebaseAuthException) {
        throw toAuthException(e)
    } catch (e: Exception) {
        throw toUnrecognizedAuthException(e)
    }

    private suspend fun signInWithCredential(credential: AuthCredential): UserProfile {
        val result = try {
            auth.signInWithCredential(credential).await()
        } catch (e: FirebaseAuthException) {
            throw toAuthException(e)
        } catch (e: Exception) {
            throw toUnrecognizedAuthException(e)
        }

        // A successful task that returns no user is still reported as AppError.Unknown.
        val user = result.user ?: throw AppError.Unknown
        return UserProfile(
            uid = user.uid,
            displayName = user.displayName.orEmpty(),
            email = user.email.orEmpty(),
        )
    }

    /**
     * Invalid or expired tokens and "requires recent login" become SessionExpired; a network
     * failure becomes Network, using the exception message or "Network error" when it is null;
     * every other code becomes Unknown.
     */
    private fun toAuthException(e: FirebaseAuthException): Exception =
        when (e.errorCode) {
            "ERROR_INVALID_USER_TOKEN",
            "ERROR_USER_TOKEN_EXPIRED",
            "ERROR_REQUIRES_RECENT_LOGIN",
            -> AppError.SessionExpired
            "ERROR_NETWORK_REQUEST_FAILED" ->
                AppError.Network(e.message ?: "Network error")
            else -> AppError.Unknown
        }

    /**
     * An AppError is rethrown unchanged; otherwise ConnectivityErrorMapper gets a chance to
     * classify it, and a null result falls back to Unknown.
     */
    private fun toUnrecognizedAuthException(e: Exception): Exception =
        if (e is AppError) e else ConnectivityErrorMapper.map(e) ?: AppError.Unknown
}
