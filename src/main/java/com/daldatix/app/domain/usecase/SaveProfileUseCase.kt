/*
 * Validates and stores a user's bank details. Both fields are trimmed, and an empty result for
 * either raises AppError.Validation naming that field. Only then is a UserProfile built from the
 * trimmed values and saved through the repository.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.UserProfileRepository
import javax.inject.Inject

class SaveProfileUseCase @Inject constructor(
    private val userProfileRepository: UserProfileRepository
) {
    suspend operator fun invoke(
        uid: String,
        bankAccount: String,
        bankName: String
    ) {
        val cleanAccount = bankAccount.trim()
        val cleanBank = bankName.trim()

        // The account is checked first, so when both fields are blank only bankAccount is
        // reported.
        if (cleanAccount.isEmpty()) {
            throw AppError.Validation("bankAccount")
        }

        if (cleanBank.isEmpty()) {
            throw AppError.Validation("bankName")
        }

        userProfileRepository.saveProfile(
            UserProfile(
                uid = uid,
                bankAccount = cleanAccount,
                bankName = cleanBank
            )
        )
    }
}
