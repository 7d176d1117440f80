/*
 * Invoked with an optional cause, it clears the shared pending-continuation state when that state
 * still holds this handler's continuation.
 */
package com.daldatix.app.android

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CancellableContinuation

internal class NotificationAuthorizationCancellation(
    private val continuation: CancellableContinuation<Boolean>,
    private val pendingContinuation: MutableState<CancellableContinuation<Boolean>?>,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // A newer continuation stored there is left untouched.
        if (pendingContinuation.value == continuation) {
            pendingContinuation.value = null
        }
    }
}
