/*
 * Helpers that connect Android sign-in APIs to the app's error and text models.
 * googleCredentialRequest builds a Credential Manager request for a Google ID token, given a web
 * client id such as the one googleWebClientId reads from resources. firebaseAppleSignIn wraps
 * FirebaseAuth's Apple OAuth flow behind FirebaseAppleSignIn, and toAppleOAuthAppError turns
 * exceptions into AppError values. authProviderErrorCopy loads localized provider messages.
 */
package com.daldatix.app.android

import android.app.Activity
import android.content.Context
import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.OAuthProvider
import com.daldatix.app.core.models.AppError
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.tasks.await

internal fun googleCredentialRequest(
    webClientId: String,
    filterByAuthorizedAccounts: Boolean,
): GetCredentialRequest {
    // With filterByAuthorizedAccounts true, only accounts already used with this app are offered;
    // auto-select may return a single match without a chooser.
    val option = GetGoogleIdOption.Builder()
        .setServerClientId(webClientId)
        .setFilterByAuthorizedAccounts(filterByAuthorizedAccounts)
        .setAutoSelectEnabled(true)
        .build()
    return GetCredentialRequest.Builder()
        .addCredentialOption(option)
        .build()
}

internal fun Throwable.toAppleOAuthAppError(): AppError {
    // AppError is matched first so an already mapped error passes through unchanged; for example
    // ERROR_USER_TOKEN_EXPIRED becomes SessionExpired, while unlisted Firebase codes become
    // Unknown.
    return when (this) {
        is AppError -> this
        is FirebaseAuthException -> when (errorCode) {
            "ERROR_INVALID_USER_TOKEN",
            "ERROR_USER_TOKEN_EXPIRED",
            "ERROR_REQUIRES_RECENT_LOGIN" -> AppError.SessionExpired
            "ERROR_NETWORK_REQUEST_FAILED" -> AppError.Network(message ?: "Network error")
            "ERROR_WEB_CONTEXT_CANCELED" -> AppError.Cancelled
            else -> AppError.Unknown
        }
        is UnknownHostException,
        is SocketTimeoutException -> AppError.Network(message ?: "Network error")
        else -> AppError.Unknown
    }
}

/**
 * Builds the copy from localized string resources instead of the English defaults.
 */
internal fun Context.authProviderErrorCopy(): AuthProviderErrorCopy =
    AuthProviderErrorCopy(
        googleIdTokenMissing = getString(R.string.auth_provider_error_google_id_token_missing),
        googleNotConfigured = getString(R.string.auth_provider_error_google_not_configured),
        googleSignInFailed = getString(R.string.auth_provider_error_google_sign_in_failed),
        googleCredentialMissing = getString(R.string.auth_provider_error_google_credential_missing),
        appleMissingFirebaseUser = getString(R.string.auth_provider_error_apple_missing_firebase_user),
    )

// Resource is looked up by name; returns "" when it is not defined.
internal fun Context.googleWebClientId(): String {
    val resourceId = resources.getIdentifier("default_web_client_id", "string", packageName)
    // getString(0) would throw, so the missing-resource case is handled before it.
    return if (resourceId == 0) "" else getString(resourceId)
}

internal fun firebaseAppleSignIn(activity: Activity, auth: FirebaseAuth): FirebaseAppleSignIn =
    object : FirebaseAppleSignIn {
        override suspend fun hasSignedInUser(): Boolean {
            // The provider, asking for email and name scopes, is rebuilt on each call.
            val provider = OAuthProvider.newBuilder("apple.com")
                .setScopes(listOf("email", "name"))
                .build()
            // Resume a pending sign-in if one exists, otherwise start a new one.
            val pendingAuthResult = auth.pendingAuthResult
            // Reusing a pending result avoids launching a second browser flow; await rethrows task
            // failures, which toAppleOAuthAppError can map.
            val authResult = (
                pendingAuthResult ?: auth.startActivityForSignInWithProvider(activity, provider)
                ).await()
            // A completed result without a user yields false rather than an exception.
            return authResult.user != null
        }
    }
