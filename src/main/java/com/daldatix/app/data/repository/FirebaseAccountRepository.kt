/*
 * Runs account deletion as a server call followed by a local sign-out, rethrowing failures from
 * either step through FunctionsErrorMapper with AppError.ActionUnavailable.
 */
package com.daldatix.app.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.daldatix.app.core.models.AppError
import com.daldatix.app.data.mapper.FunctionsErrorMapper
import com.daldatix.app.domain.repository.AccountRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

/** Deletes the account through a callable function, then signs the user out. */
@Singleton
class FirebaseAccountRepository @Inject constructor(
    private val functions: FirebaseFunctions,
    private val auth: FirebaseAuth,
) : AccountRepository {

    override suspend fun deleteAccount() {
        try {
            // Sends an empty payload and suspends until the callable finishes; a failure here
            // skips the sign-out below.
            functions
                .getHttpsCallable("deleteAccountCallable")
                .call(emptyMap<String, String>())
                .await()
        } catch (t: Throwable) {
            throw FunctionsErrorMapper.map(t, AppError.ActionUnavailable)
        }
        // Runs only after the server call succeeded, so a failed deletion leaves the user signed
        // in.
        try {
            auth.signOut()
        } catch (t: Throwable) {
            throw FunctionsErrorMapper.map(t, AppError.ActionUnavailable)
        }
    }
}
