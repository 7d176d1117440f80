/*
 * Holds user-facing sign-in error text, with a generic retry message as the default.
 */
package com.daldatix.app.feature.auth

data class AuthErrorCopy(
    val unknownSignInFailed: String = "Something went wrong. Please try again.",
)
