/*
 * Sign-in screen state whose defaults mean idle with no error.
 */
package com.daldatix.app.feature.auth

data class AuthState(
    val isSigningIn: Boolean = false,
    val errorMessage: String? = null,
)
