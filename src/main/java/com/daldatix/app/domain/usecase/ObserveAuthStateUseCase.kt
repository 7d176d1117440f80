/*
 * Exposes the auth repository's current-user flow unchanged, so collectors get a profile or null
 * each time the repository emits.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AuthRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class ObserveAuthStateUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) {
    operator fun invoke(): Flow<UserProfile?> = authRepository.getCurrentUserFlow()
}
