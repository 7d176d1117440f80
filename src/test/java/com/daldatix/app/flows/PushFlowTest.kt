/*
 * Checks the push path from token to tap, using an activity the test builds itself so it can later
 * hand that same instance a new intent. After Ann creates a dinner and returns home, the messaging
 * service is created directly. A renewed token must land as a key in the fcmTokens map of her user
 * document, and a message carrying the dinner id must post exactly one notification. That
 * notification's content intent is delivered to the running activity, which must then show the
 * dinner's planning screen.
 */
package com.daldatix.app.flows

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.daldatix.app.android.MainActivity
import com.daldatix.app.android.SekFirebaseMessagingService
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push for a dinner is shown, and its tap reaches the running activity as a new intent. */
@RunWith(RobolectricTestRunner::class)
class PushFlowTest {
    /**
     * An empty rule, because here the activity comes from Robolectric and not from the rule.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    @Test
    fun aPushNotificationIsShownAndItsTapOpensTheDinner() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.clickTag("home.createButton")
        compose.onNodeWithTag("create.titleField").performTextInput("Friday ramen")
        compose.clickTag("create.submitButton")
        compose.waitForTag("planning.title")
        val dinnerId =
            FirebaseFirestore.getInstance().collection("dinners").get().result.documents.single().id
        // Going back home first makes the later tap's navigation visible.
        compose.clickTag("planning.back")
        compose.waitForTag("home.dinner.$dinnerId")

        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(SekFirebaseMessagingService::class.java).create()
        service.get().onNewToken("renewed-token")
        compose.waitFor("the renewed token") {
            val tokens =
                FirebaseFirestore.getInstance()
                    .collection("users")
                    .document("ann@example.com")
                    .get()
                    .result
                    .data
                    ?.get("fcmTokens")
            (tokens as? Map<*, *>)?.containsKey("renewed-token") == true
        }
        service
            .get()
            .onMessageReceived(
                RemoteMessage(
                    mapOf("dinnerId" to dinnerId),
                    RemoteMessage.Notification("Time locked", "Friday ramen is on"),
                )
            )
        val notification =
            shadowOf(app.getSystemService(NotificationManager::class.java))
                .allNotifications
                .single()
        // savedIntent is the intent inside the notification's PendingIntent; newIntent delivers it
        // to the running activity rather than to a fresh one.
        activity.newIntent(shadowOf(notification.contentIntent).savedIntent)
        compose.waitForTag("planning.title")
        compose.waitForText("Friday ramen")
        // The service and the activity were built by hand, so they are torn down by hand.
        service.destroy()
        activity.pause().stop().destroy()
    }
}
