// Stand-in for the device's Credential Manager service with Google's credential provider behind it
// (a device service and a sign-in service, neither of which Robolectric has). It is part of the
// Robolectric host: registered as the shadow of android.credentials.CredentialManager in
// robolectric.properties, it answers a request for a Google id token with the account that the
// system property "google.account" names ("Name <email>"), as a signed-in account on the device
// would. An empty value is a user who closes the account picker.
package com.google.android.gms.auth.api.identity

import android.content.Context
import android.credentials.Credential
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = android.credentials.CredentialManager::class, minSdk = 34)
class GoogleCredentialService {
    /**
     * Every request gets a Google id token whatever it asks for, and the cancellation signal is
     * never read, unlike the device's service.
     */
    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val account = System.getProperty("google.account", "Test Diner <diner@example.com>")
        val match = Regex("(.*)<(.+)>").find(account)
        if (match == null) {
            executor.execute {
                callback.onError(
                    GetCredentialException(
                        GetCredentialException.TYPE_USER_CANCELED,
                        "The account picker was closed.",
                    )
                )
            }
            return
        }
        val name = match.groupValues[1].trim()
        val email = match.groupValues[2].trim()
        val claims =
            JSONObject().put("sub", email.lowercase()).put("email", email).put("name", name)
        // The token is an unsigned JWT (alg none, empty signature part), unlike Google's id
        // tokens, which are signed.
        val idToken =
            listOf(JSONObject().put("alg", "none"), claims).joinToString(".", postfix = ".") {
                Base64.encodeToString(
                    it.toString().toByteArray(),
                    Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
                )
            }
        val credential =
            GoogleIdTokenCredential.Builder()
                .setId(email)
                .setIdToken(idToken)
                .setDisplayName(name)
                .build()
        executor.execute {
            callback.onResult(GetCredentialResponse(Credential(credential.type, credential.data)))
        }
    }
}
