/*
 * Holds the profile screen's editable bank fields and status flags, changed by three suspend
 * actions: load fills the fields, save writes them back, and deleteAccount runs the injected
 * deletion. Each action sets its busy flag, clears its error, and resets the flag in finally, so
 * the flag is false again after success, failure or cancellation. Failures go through
 * profileErrorMessage; load and save share errorMessage, while deletion has deleteErrorMessage.
 * Only the second secondary constructor wires deletion; otherwise the empty default lambda lets
 * deleteAccount set didDeleteAccount without other work.
 */
package com.daldatix.app.feature.profile

import com.daldatix.app.core.models.AppError
import com.daldatix.app.core.models.userMessage
import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AccountRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.usecase.DeleteAccountUseCase
import com.daldatix.app.domain.usecase.LoadProfileUseCase
import com.daldatix.app.domain.usecase.SaveProfileUseCase
import kotlinx.coroutines.CancellationException

// Maps a failure to the text shown to the user; null means nothing is shown.
private fun Throwable.profileErrorMessage(unknown: String): String? = when (this) {
    // Cancellation produces no message.
    AppError.Cancelled -> null
    // A cancelled coroutine keeps propagating its cancellation.
    is CancellationException -> throw this
    is AppError -> userMessage()
    else -> unknown
}

/**
 * Loads the profile and saves the account and bank.
 * State is held in `var`s; loading and saving are `suspend`.
 */
class ProfileViewModel(
    private val loadProfile: suspend (String) -> UserProfile?,
    private val saveProfile: suspend (String, String, String) -> Unit,
    deleteAccount: suspend () -> Unit = {},
    private val uid: String,
    var errorCopy: ProfileErrorCopy = ProfileErrorCopy(),
) {
    // Builds fresh use case instances on every load or save call; deletion keeps the empty
    // default.
    constructor(
        userProfileRepository: UserProfileRepository,
        uid: String,
        errorCopy: ProfileErrorCopy = ProfileErrorCopy(),
    ) : this(
        loadProfile = { userId -> LoadProfileUseCase(userProfileRepository)(userId) },
        saveProfile = { userId, bankAccount, bankName ->
            SaveProfileUseCase(userProfileRepository)(userId, bankAccount, bankName)
        },
        uid = uid,
        errorCopy = errorCopy,
    )

    // Same wiring as above, plus deletion through DeleteAccountUseCase built from
    // accountRepository.
    constructor(
        userProfileRepository: UserProfileRepository,
        accountRepository: AccountRepository,
        uid: String,
        errorCopy: ProfileErrorCopy = ProfileErrorCopy(),
    ) : this(
        loadProfile = { userId -> LoadProfileUseCase(userProfileRepository)(userId) },
        saveProfile = { userId, bankAccount, bankName ->
            SaveProfileUseCase(userProfileRepository)(userId, bankAccount, bankName)
        },
        deleteAccount = { DeleteAccountUseCase(accountRepository)() },
        uid = uid,
        errorCopy = errorCopy,
    )

    // Keeps the injected deletion lambda so the deleteAccount method can call it.
    private val deleteAccountAction: suspend () -> Unit = deleteAccount

    // Edited directly by the UI; load overwrites both only when a profile is found.
    var bankAccount: String = ""
    var bankName: String = ""

    var isLoading: Boolean = false
        private set
    var isSaving: Boolean = false
        private set
    var isDeletingAccount: Boolean = false
        private set
    // Once true, these stay true; nothing here resets them.
    var didSave: Boolean = false
        private set
    var didDeleteAccount: Boolean = false
        private set

    var errorMessage: String? = null
        private set
    var deleteErrorMessage: String? = null
        private set

    // Example: bankAccount "123" with bankName " " gives false, since whitespace counts as blank;
    // also false during a save, blocking a second one.
    val canSave: Boolean get() = bankAccount.isNotBlank() && bankName.isNotBlank() && !isSaving

    suspend fun load() {
        isLoading = true
        errorMessage = null
        try {
            val profile = loadProfile(uid)
            // A null profile leaves the fields unchanged and sets no error.
            if (profile != null) {
                bankAccount = profile.bankAccount
                bankName = profile.bankName
            }
        } catch (t: Throwable) {
            errorMessage = t.profileErrorMessage(errorCopy.unknown)
        } finally {
            isLoading = false
        }
    }

    suspend fun save() {
        // Returns without setting errorMessage, so blank fields produce no bankDetailsRequired
        // text here.
        if (!canSave) return
        isSaving = true
        errorMessage = null
        try {
            saveProfile(uid, bankAccount, bankName)
            // Reached only when saveProfile returns without throwing.
            didSave = true
        } catch (t: Throwable) {
            errorMessage = t.profileErrorMessage(errorCopy.unknown)
        } finally {
            isSaving = false
        }
    }

    suspend fun deleteAccount() {
        // A call made while a deletion runs returns at once, so deletion is not started twice.
        if (isDeletingAccount) return
        isDeletingAccount = true
        deleteErrorMessage = null
        try {
            deleteAccountAction()
            didDeleteAccount = true
        } catch (t: Throwable) {
            deleteErrorMessage = t.profileErrorMessage(errorCopy.unknown)
        } finally {
            isDeletingAccount = false
        }
    }

    // Clears only the delete error; errorMessage from load or save is untouched.
    fun clearDeleteError() {
        deleteErrorMessage = null
    }
}
