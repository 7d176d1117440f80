/*
 * Forwards sign-in requests to the injected AppleOAuthClient without added logic.
 */
package com.daldatix.app.android

class AppleSignInLauncher(
    private val client: AppleOAuthClient,
) {
    suspend fun signIn() {
        client.signIn()
    }
}
