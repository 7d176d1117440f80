/*
 * Turns raw push fields into a plan. Title and body are trimmed and must both be non-empty,
 * otherwise the result is null. A blank dinner id becomes null.
 */
package com.daldatix.app.android

object ForegroundFcmNotificationPlanner {
    fun plan(
        title: String?,
        body: String?,
        dinnerId: String?,
    ): ForegroundFcmNotificationPlan? {
        val resolvedTitle = title?.trim().orEmpty()
        val resolvedBody = body?.trim().orEmpty()
        if (resolvedTitle.isEmpty() || resolvedBody.isEmpty()) return null

        return ForegroundFcmNotificationPlan(
            title = resolvedTitle,
            body = resolvedBody,
            dinnerId = dinnerId?.trim()?.takeIf { it.isNotEmpty() },
        )
    }
}
