package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.UserProfileRepository
import javax.inject.Inject

class RegisterFcmTokenUseCase @Inject constructor(
    private val repository: UserProfileRepository,
) {
    /** Registers [token] as an FCM token for [uid]. Ignores empty tokens. */
    suspend operator fun invoke(uid: String, token: String) {
        // Only the empty string is skipped. A token of spaces still reaches the repository.
        if (token.isEmpty()) return
        repository.registerFcmToken(uid, token)
    }
}
