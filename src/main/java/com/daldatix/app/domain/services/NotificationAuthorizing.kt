package com.daldatix.app.domain.services

// Domain-layer abstraction over the OS notification-permission request; callers
// only see whether authorization was granted.
interface NotificationAuthorizing {
    /**
     * Returns true only when authorization is granted; suspends until the request completes.
     */
    suspend fun requestAuthorization(): Boolean
}
