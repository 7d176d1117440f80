// Stand-in for Firebase Cloud Messaging's client (firebase-messaging needs Google's push servers):
// the registration token is made on this machine, and FirebaseMessagingService and RemoteMessage
// carry what a push brings, so the app's service runs as written when a message is handed to it.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * A new random token is made for each run of the process, unlike the library, whose token
     * comes from Google's servers and outlives restarts.
     */
    private val registrationToken = "local:" + UUID.randomUUID().toString().replace("-", "")

    val token: Task<String>
        get() = Tasks.forResult(registrationToken)

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic fun getInstance(): FirebaseMessaging = shared
    }
}

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {
    class Notification(val title: String?, val body: String?)
}
