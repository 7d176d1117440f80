package com.daldatix.app.android

import com.daldatix.app.domain.repository.AccountRepository

class UiTestAccountRepository(
    private val authRepository: UiTestAuthRepository
) : AccountRepository {

    /**
     * Deleting only signs the fixed test user out, so getCurrentUserFlow() emits null.
     */
    override suspend fun deleteAccount() {
        authRepository.signOut()
    }
}
