/*
 * Supplies a Google ID token string for sign-in, suspending while it is fetched.
 */
package com.daldatix.app.android

interface GoogleIdTokenProvider {
    suspend fun getIdToken(): String
}
