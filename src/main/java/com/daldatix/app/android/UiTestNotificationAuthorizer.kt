/*
 * Always reports notification authorization as granted, without prompting anyone.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.services.NotificationAuthorizing

object UiTestNotificationAuthorizer : NotificationAuthorizing {
    override suspend fun requestAuthorization(): Boolean = true
}
