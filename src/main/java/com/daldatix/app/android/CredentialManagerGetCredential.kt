/*
 * Abstraction for requesting a credential response, optionally filtered to authorized accounts.
 */
package com.daldatix.app.android

import android.content.pm.PackageManager
import androidx.credentials.GetCredentialResponse
import org.json.JSONException

interface CredentialManagerGetCredential {
    /**
     * Listed for Java callers; Kotlin does not force handling them.
     */
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    suspend fun getCredential(filterByAuthorizedAccounts: Boolean): GetCredentialResponse
}
