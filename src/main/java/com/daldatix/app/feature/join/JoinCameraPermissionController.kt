/*
 * Reports the camera permission status and requests it, passing the result to a callback.
 */
package com.daldatix.app.feature.join

interface JoinCameraPermissionController {
    val status: JoinCameraPermissionStatus
    fun requestPermission(
        onResult: (Boolean) -> Unit,
    )
}
