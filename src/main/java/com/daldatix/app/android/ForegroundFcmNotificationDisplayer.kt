/*
 * Shows a planned push notification on the high-importance channel. It posts nothing if
 * notification permission is missing. show creates the channel, builds the notification and posts
 * it under the plan's notificationId. Tapping the notification opens MainActivity, carrying the
 * dinner id when the plan has one.
 */
package com.daldatix.app.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * The same id is used to create the channel and to build each notification, which keeps the two
 * linked.
 */
private const val FOREGROUND_FCM_CHANNEL_ID = "dinner_updates"

/**
 * contentIntent stores the plan's dinner id under this key, and only when the plan has one.
 */
const val EXTRA_NOTIFICATION_DINNER_ID = "com.daldatix.app.android.extra.NOTIFICATION_DINNER_ID"

class ForegroundFcmNotificationDisplayer(
    private val context: Context,
    private val notificationManager: NotificationManager =
        context.getSystemService(NotificationManager::class.java)!!,
) {
    fun show(plan: ForegroundFcmNotificationPlan) {
        // Without permission, show returns quietly: no channel is created and nothing is posted.
        if (!canPostNotifications()) return

        // This runs on every show. Creating a channel with an existing id does not reset its
        // importance, which the user may have changed.
        ensureChannel()
        val notification =
            Notification
                .Builder(context, FOREGROUND_FCM_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_sek)
                .setContentTitle(plan.title)
                .setContentText(plan.body)
                .setStyle(Notification.BigTextStyle().bigText(plan.body))
                .setContentIntent(contentIntent(plan))
                .setAutoCancel(true)
                .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                .build()

        // The id is a hash of title, body and dinner id. Identical content replaces the earlier
        // notification instead of adding a second one.
        notificationManager.notify(plan.notificationId, notification)
    }

    /**
     * Below API 33 there is no runtime notification permission, so posting is allowed.
     */
    private fun canPostNotifications(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED

    private fun ensureChannel() {
        val channel =
            NotificationChannel(
                FOREGROUND_FCM_CHANNEL_ID,
                context.getString(R.string.notification_channel_dinner_updates),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = context.getString(R.string.notification_channel_dinner_updates_description)
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
            }
        notificationManager.createNotificationChannel(channel)
    }

    private fun contentIntent(plan: ForegroundFcmNotificationPlan): PendingIntent {
        val intent =
            Intent(context, MainActivity::class.java).apply {
                // If MainActivity is already on top, it receives this intent through onNewIntent
                // instead of being started again.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                plan.dinnerId?.let { dinnerId ->
                    putExtra(EXTRA_NOTIFICATION_DINNER_ID, dinnerId)
                }
            }
        // Using notificationId as the request code keeps each plan's PendingIntent separate.
        // FLAG_UPDATE_CURRENT refreshes extras when an id repeats.
        return PendingIntent.getActivity(
            context,
            plan.notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }
}
