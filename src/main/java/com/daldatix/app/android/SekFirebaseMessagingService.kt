/*
 * Receives Firebase Cloud Messaging callbacks. A new token is registered together with the current
 * user's uid on a background coroutine. An incoming message's title, body and "dinnerId" entry
 * become a display plan, which is shown only when the planner returns one.
 */
package com.daldatix.app.android

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Handles FCM callbacks for delivering push notifications from Firebase Cloud Messaging. */
@AndroidEntryPoint
class SekFirebaseMessagingService : Hilt_SekFirebaseMessagingService() {
    @Inject lateinit var fcmTokenRegistrar: FcmTokenRegistrar
    @Inject lateinit var firebaseAuth: FirebaseAuth

    /**
     * SupervisorJob keeps one failed registration from cancelling the scope, so later tokens still
     * launch; onDestroy cancels it.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNewToken(token: String) {
        serviceScope.launch {
            // Null when no user is signed in; the token is still registered.
            val uid = firebaseAuth.currentUser?.uid
            fcmTokenRegistrar.registerToken(uid, token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val plan = ForegroundFcmNotificationPlanner.plan(
            message.notification?.title,
            message.notification?.body,
            message.data["dinnerId"]
        ) ?: return

        ForegroundFcmNotificationDisplayer(this).show(plan)
    }

    override fun onDestroy() {
        serviceScope.cancel()
        super.onDestroy()
    }
}
