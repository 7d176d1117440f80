/*
 * Camera permission states; NotDetermined means a request may still prompt.
 */
package com.daldatix.app.feature.join

enum class JoinCameraPermissionStatus {
    Granted,
    Denied,
    NotDetermined,
}
