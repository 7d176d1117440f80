/*
 * Suspends the caller until the auth model's signInWithGoogle call returns.
 */
package com.daldatix.app.android

import com.daldatix.app.feature.auth.AuthViewModel

internal suspend fun runGoogleSignIn(model: AuthViewModel) {
    model.signInWithGoogle()
}
