/*
 * Signs out by delegating to the auth repository's signOut, with no other work.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.AuthRepository
import javax.inject.Inject

class SignOutUseCase @Inject constructor(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke() {
        authRepository.signOut()
    }
}
