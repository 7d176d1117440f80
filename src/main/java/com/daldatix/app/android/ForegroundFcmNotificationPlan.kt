package com.daldatix.app.android

/**
 * Masking with Int.MAX_VALUE clears the sign bit, e.g. a hash of -5 becomes 2147483643.
 */
data class ForegroundFcmNotificationPlan(
    val title: String,
    val body: String,
    val dinnerId: String?,
) {
    // Non-negative id derived from the notification content.
    val notificationId: Int =
        listOf(title, body, dinnerId.orEmpty())
            .hashCode()
            .and(Int.MAX_VALUE)
}
