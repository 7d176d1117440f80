/*
 * Abstraction for starting an Apple OAuth sign-in as a suspending call.
 */
package com.daldatix.app.android

interface AppleOAuthClient {
    suspend fun signIn()
}
