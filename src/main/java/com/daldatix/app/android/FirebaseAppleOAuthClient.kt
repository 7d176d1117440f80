/*
 * Adapts a FirebaseAppleSignIn to AppleOAuthClient, and signIn succeeds only when a signed-in user
 * is reported. The secondary constructor builds that sign-in from an activity and FirebaseAuth.
 */
package com.daldatix.app.android

import android.app.Activity
import com.google.firebase.auth.FirebaseAuth
import com.daldatix.app.core.models.AppError
import java.util.concurrent.CancellationException

class FirebaseAppleOAuthClient(
    private val firebaseSignIn: FirebaseAppleSignIn,
    private val errorCopy: AuthProviderErrorCopy = AuthProviderErrorCopy(),
) : AppleOAuthClient {
    constructor(
        activity: Activity,
        auth: FirebaseAuth,
        errorCopy: AuthProviderErrorCopy = AuthProviderErrorCopy(),
    ) : this(firebaseAppleSignIn(activity, auth), errorCopy)

    override suspend fun signIn() {
        try {
            if (!firebaseSignIn.hasSignedInUser()) {
                throw AppError.Unknown
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            throw error.toAppleOAuthAppError()
        }
    }
}
