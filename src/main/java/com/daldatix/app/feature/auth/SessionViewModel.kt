/*
 * Tracks the signed-in user as observable state and signs out after trying to remove this device's
 * push token from the user's profile. start collects the auth-state flow in the given scope and
 * replaces the state with each emitted user. signOut reads that state for the uid, so the token is
 * removed only once start has delivered a user. The secondary constructor builds both operations
 * from an AuthRepository.
 */
package com.daldatix.app.feature.auth

import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AuthRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.usecase.ObserveAuthStateUseCase
import com.daldatix.app.domain.usecase.SignOutUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SessionViewModel(
    private val observeAuthState: () -> Flow<UserProfile?>,
    signOut: suspend () -> Unit,
    private val userProfileRepository: UserProfileRepository? = null,
    private val currentFcmToken: suspend () -> String? = { null },
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
) {
    // Each call of either lambda creates a new use case around the same repository.
    constructor(
        authRepository: AuthRepository,
        userProfileRepository: UserProfileRepository? = null,
        currentFcmToken: suspend () -> String? = { null },
        scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
    ) : this(
        observeAuthState = { ObserveAuthStateUseCase(authRepository)() },
        signOut = { SignOutUseCase(authRepository)() },
        userProfileRepository = userProfileRepository,
        currentFcmToken = currentFcmToken,
        scope = scope
    )

    private val signOutOperation: suspend () -> Unit = signOut

    private val _state = MutableStateFlow(SessionState())
    val state: StateFlow<SessionState> = _state.asStateFlow()

    fun start() {
        scope.launch {
            observeAuthState().collect { user ->
                _state.value = SessionState(user)
            }
        }
    }

    suspend fun signOut() {
        // Runs before signOutOperation, so the uid is read before a sign-out emission could clear
        // it.
        removeCurrentFcmToken()
        signOutOperation()
    }

    // Best effort: failures while fetching or removing the token are ignored.
    private suspend fun removeCurrentFcmToken() {
        val repository = userProfileRepository ?: return
        // Returns when no user has been collected, including before start.
        val uid = _state.value.currentUser?.uid ?: return
        // A null or empty token, or a thrown fetch, ends removal quietly.
        val token = runCatching { currentFcmToken() }.getOrNull()?.takeIf { it.isNotEmpty() } ?: return
        runCatching { repository.removeFcmToken(uid, token) }
    }
}
