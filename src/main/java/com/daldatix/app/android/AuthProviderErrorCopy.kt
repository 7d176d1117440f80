/*
 * User-facing error messages for Google and Apple sign-in failures.
 */
package com.daldatix.app.android

/**
 * Defaults are English fallbacks; Context.authProviderErrorCopy replaces all five with string
 * resources.
 */
data class AuthProviderErrorCopy(
    val googleIdTokenMissing: String = "Google sign-in did not return an ID token.",
    val googleNotConfigured: String = "Google sign-in is not configured.",
    val googleSignInFailed: String = "Google sign-in failed.",
    val googleCredentialMissing: String = "Google sign-in did not return a Google ID token.",
    val appleMissingFirebaseUser: String = "Apple sign-in completed without a Firebase user.",
)
