/*
 * Drives sign-in for two providers through injected suspend functions and publishes progress and
 * errors as a read-only state flow. Both public calls share one routine. It marks the state as
 * signing in, runs the provider, then either resets to idle or records a user message. The catch
 * clauses go from most to least specific, so their order decides which outcome an error gets.
 */
package com.daldatix.app.feature.auth

import com.daldatix.app.core.models.AppError
import com.daldatix.app.core.models.userMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AuthViewModel(
    private val signInWithApple: suspend () -> Unit,
    private val signInWithGoogle: suspend () -> Unit,
    var errorCopy: AuthErrorCopy = AuthErrorCopy(),
) {
    private val mutableState = MutableStateFlow(AuthState())
    val state: StateFlow<AuthState> = mutableState.asStateFlow()

    suspend fun signInWithApple() {
        perform(signInWithApple)
    }

    suspend fun signInWithGoogle() {
        perform(signInWithGoogle)
    }

    private suspend fun perform(operation: suspend () -> Unit) {
        // Replacing the whole state clears any earlier error as soon as a new attempt starts.
        mutableState.value = AuthState(isSigningIn = true)

        try {
            operation()
            mutableState.value = AuthState()
        } catch (cancelled: AppError.Cancelled) {
            mutableState.value = AuthState()
        } catch (cancelled: CancellationException) {
            mutableState.value = AuthState()
            throw cancelled
        } catch (error: AppError) {
            mutableState.value = AuthState(errorMessage = error.userMessage())
        } catch (error: Throwable) {
            mutableState.value = AuthState(errorMessage = AppError.Unknown.userMessage())
        }
    }
}
