/*
 * The camera permission states reported by MenuScanPermissionController's status property.
 */
package com.daldatix.app.feature.planning

enum class MenuScanPermissionStatus {
    Granted,
    Denied,
    NotDetermined,
}
