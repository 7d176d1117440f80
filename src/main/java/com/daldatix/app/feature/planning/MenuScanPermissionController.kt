/*
 * Reads the camera permission status and requests it, reporting the outcome through a callback.
 */
package com.daldatix.app.feature.planning

interface MenuScanPermissionController {
    val status: MenuScanPermissionStatus

    fun requestPermission(onResult: (Boolean) -> Unit)
}
