/*
 * Abstracts the Apple sign-in step as a suspending check for a signed-in user.
 */
package com.daldatix.app.android

interface FirebaseAppleSignIn {
    suspend fun hasSignedInUser(): Boolean
}
