// Stand-in for Firebase Authentication (firebase-auth, a sign-in service that no registry here
// serves). It signs in the account that the credential names: a Google or Apple id token is read
// as the JWT it is (sub, email, name), and the Apple provider flow signs in the account that the
// system property "apple.account" names ("Name <email>"; empty is a user who closes the flow).
// Listeners hear every sign-in and sign-out. Nothing leaves this machine.
package com.google.firebase.auth

import android.app.Activity
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Keeps one shared instance whose currentUser each sign-in sets and signOut clears, and tells
 * every listener after each change; every call returns an already completed Task.
 */
open class FirebaseAuth internal constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    open var currentUser: FirebaseUser? = null
        protected set

    open val pendingAuthResult: Task<AuthResult>?
        get() = null

    open fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        listener.onAuthStateChanged(this)
    }

    open fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    open fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val claims = runCatching {
            JSONObject(
                String(
                    Base64.decode(
                        credential.idToken.split('.')[1],
                        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
                    )
                )
            )
        }
            .getOrNull()
        val subject = claims?.optString("sub").orEmpty()
        if (subject.isEmpty()) {
            return Tasks.forException(
                FirebaseAuthException(
                    "ERROR_INVALID_CREDENTIAL",
                    "The ${credential.provider} id token is malformed.",
                )
            )
        }
        // The uid is the token's sub claim, and the token is never verified, where Firebase checks
        // the token and assigns its own uid.
        return signIn(
            FirebaseUser(
                subject,
                claims?.optString("name")?.ifEmpty { null },
                claims?.optString("email")?.ifEmpty { null },
            )
        )
    }

    open fun startActivityForSignInWithProvider(
        activity: Activity,
        provider: OAuthProvider,
    ): Task<AuthResult> {
        val account =
            Regex("(.*)<(.+)>")
                .find(System.getProperty("apple.account", "Apple Diner <apple.diner@example.com>"))
                ?: return Tasks.forException(
                    FirebaseAuthException(
                        "ERROR_WEB_CONTEXT_CANCELED",
                        "The ${provider.providerId} flow was closed.",
                    )
                )
        val email = account.groupValues[2].trim()
        return signIn(FirebaseUser(email.lowercase(), account.groupValues[1].trim(), email))
    }

    open fun signOut() {
        currentUser = null
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        listeners.forEach { it.onAuthStateChanged(this) }
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private var instance: FirebaseAuth? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseAuth = instance ?: FirebaseAuth().also { instance = it }

        /** Forgets the signed-in account, as a fresh install would. */
        @JvmStatic
        @Synchronized
        fun reset() {
            instance = null
        }
    }
}

class FirebaseUser(val uid: String, val displayName: String?, val email: String?)

class AuthResult internal constructor(val user: FirebaseUser?)

open class AuthCredential
internal constructor(internal val provider: String, internal val idToken: String)

class GoogleAuthProvider private constructor() {
    companion object {
        /**
         * The access token is ignored here, though Firebase can build a Google credential from it.
         */
        @JvmStatic
        fun getCredential(idToken: String?, accessToken: String?): AuthCredential =
            AuthCredential("google.com", idToken.orEmpty())
    }
}

class OAuthProvider private constructor(internal val providerId: String) {
    class Builder internal constructor(private val providerId: String) {
        /**
         * Scopes are ignored in this stub.
         */
        fun setScopes(scopes: List<String>): Builder = this

        fun build(): OAuthProvider = OAuthProvider(providerId)
    }

    class CredentialBuilder internal constructor(private val providerId: String) {
        private var idToken = ""

        /**
         * The raw nonce is dropped here, while Firebase checks it against the token.
         */
        fun setIdTokenWithRawNonce(idToken: String, rawNonce: String?): CredentialBuilder = apply {
            this.idToken = idToken
        }

        fun build(): AuthCredential = AuthCredential(providerId, idToken)
    }

    companion object {
        @JvmStatic fun newBuilder(providerId: String): Builder = Builder(providerId)

        @JvmStatic
        fun newCredentialBuilder(providerId: String): CredentialBuilder =
            CredentialBuilder(providerId)
    }
}

open class FirebaseAuthException(val errorCode: String, message: String) :
    FirebaseException(message)
