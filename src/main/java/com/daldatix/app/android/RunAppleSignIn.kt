/*
 * Suspends the caller until the auth model's signInWithApple call returns.
 */
package com.daldatix.app.android

import com.daldatix.app.feature.auth.AuthViewModel

internal suspend fun runAppleSignIn(model: AuthViewModel) {
    model.signInWithApple()
}
