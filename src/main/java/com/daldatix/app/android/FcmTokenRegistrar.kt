/*
 * Registers a user's push token and silently does nothing when the uid is null or empty, the token
 * is null, fetching it fails, or registration throws. registerCurrentToken resolves the token and
 * then delegates to registerToken.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.usecase.RegisterFcmTokenUseCase
import javax.inject.Inject

class FcmTokenRegistrar @Inject constructor(
    private val registerFcmToken: RegisterFcmTokenUseCase
) {
    suspend fun registerCurrentToken(uid: String?, currentToken: suspend () -> String?) {
        val currentUid = uid?.takeIf { it.isNotEmpty() } ?: return
        // The supplier runs only after the uid check, and any exception it throws counts as having
        // no token.
        val token = runCatching { currentToken() }.getOrNull() ?: return
        registerToken(currentUid, token)
    }

    suspend fun registerToken(uid: String?, token: String?) {
        val currentUid = uid?.takeIf { it.isNotEmpty() } ?: return
        val currentToken = token ?: return
        runCatching { registerFcmToken(currentUid, currentToken) }
    }
}
