/*
 * Obtains a Google ID token through Credential Manager. It first asks only for previously
 * authorized accounts, and only if none exists does it repeat the request without that filter.
 * requestCredential wraps the injected credentialGetter and turns platform exceptions into
 * AppError values. The one exception is a first-pass NoCredentialException, which passes through
 * so getIdToken can retry. The default getter builds its request from webClientId and the filter
 * flag.
 */
package com.daldatix.app.android

import android.app.Activity
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.daldatix.app.core.models.AppError

class CredentialManagerGoogleIdTokenProvider(
    private val activity: Activity,
    private val webClientId: String,
    private val credentialManager: CredentialManager = CredentialManager.create(activity),
    private val errorCopy: AuthProviderErrorCopy = AuthProviderErrorCopy(),
    private val credentialGetter: CredentialManagerGetCredential = object : CredentialManagerGetCredential {
        override suspend fun getCredential(filterByAuthorizedAccounts: Boolean): GetCredentialResponse =
            credentialManager.getCredential(
                activity,
                googleCredentialRequest(webClientId, filterByAuthorizedAccounts)
            )
    },
) : GoogleIdTokenProvider {
    override suspend fun getIdToken(): String {
        // A blank client id fails with AppError.Unknown before any request is made.
        if (webClientId.isBlank()) {
            throw AppError.Unknown
        }
        // Try previously authorized accounts first, then fall back to the full account picker.
        val response = try {
            requestCredential(filterByAuthorizedAccounts = true, fallbackOnNoCredential = true)
        } catch (_: NoCredentialException) {
            requestCredential(filterByAuthorizedAccounts = false, fallbackOnNoCredential = false)
        }
        val credential = response.credential
        // Only a custom credential whose type is the Google ID token type is accepted; any other
        // credential ends in AppError.Unknown.
        if (credential is CustomCredential &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            return GoogleIdTokenCredential.createFrom(credential.data).idToken
        }
        throw AppError.Unknown
    }

    private suspend fun requestCredential(
        filterByAuthorizedAccounts: Boolean,
        fallbackOnNoCredential: Boolean,
    ): GetCredentialResponse = try {
        credentialGetter.getCredential(filterByAuthorizedAccounts)
    } catch (error: NoCredentialException) {
        // The flag is true only on the filtered first pass; on the unfiltered retry, finding no
        // credential becomes AppError.Unknown.
        if (fallbackOnNoCredential) {
            throw error
        } else {
            throw AppError.Unknown
        }
    } catch (error: GetCredentialCancellationException) {
        throw AppError.Cancelled
    } catch (error: GetCredentialException) {
        throw AppError.Unknown
    }
}
