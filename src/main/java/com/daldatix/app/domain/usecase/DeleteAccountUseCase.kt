package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.AccountRepository
import javax.inject.Inject

// Deletes the signed-in account via the account repository.
class DeleteAccountUseCase @Inject constructor(
    private val accountRepository: AccountRepository,
) {
    /**
     * No user ID is taken; the target account is determined by the repository.
     */
    suspend operator fun invoke() {
        accountRepository.deleteAccount()
    }
}
