/*
 * Tracks the camera permission for the join screen and requests it through the Activity Result
 * API. The remembered controller exposes the status held in Compose state. requestPermission
 * checks the live permission and answers at once when it is already granted. Otherwise it stores
 * the callback and launches the system dialog, whose result updates the status, then runs and
 * clears the stored callback. The helpers check for any camera and open the app's settings page.
 */
package com.daldatix.app.feature.join

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

@Composable
fun rememberJoinCameraPermissionController(): JoinCameraPermissionController {
        val context = LocalContext.current
        // Seeded once from the live check, so a change made outside the app shows up only after
        // requestPermission runs.
        var currentStatus by remember { mutableStateOf(context.currentCameraPermissionStatus()) }
        var pendingResult by remember { mutableStateOf<((Boolean) -> Unit)?>(null) }
        val launcher =
            rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                currentStatus =
                    if (granted) {
                        JoinCameraPermissionStatus.Granted
                    } else {
                        JoinCameraPermissionStatus.Denied
                    }
                // Clearing after invoking means each stored callback runs at most once, and a
                // result with nothing pending only updates the status.
                pendingResult?.invoke(granted)
                pendingResult = null
            }
    return remember(context, launcher) {
            object : JoinCameraPermissionController {
                override val status: JoinCameraPermissionStatus
                    get() = currentStatus

                override fun requestPermission(onResult: (Boolean) -> Unit) {
                    when (context.currentCameraPermissionStatus()) {
                        JoinCameraPermissionStatus.Granted -> {
                            currentStatus = JoinCameraPermissionStatus.Granted
                            onResult(true)
                        }
                        JoinCameraPermissionStatus.Denied -> {
                            currentStatus = JoinCameraPermissionStatus.Denied
                            onResult(false)
                        }
                        JoinCameraPermissionStatus.NotDetermined -> {
                            // Only one callback is held, so a second request before the dialog
                            // returns replaces the first.
                            pendingResult = onResult
                            launcher.launch(Manifest.permission.CAMERA)
                        }
                    }
                }
            }
    }
}

fun Context.hasCameraHardware(): Boolean =
    packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

fun openSekAppSettings(context: Context) {
    // NEW_TASK lets this start the settings screen from a context that is not an Activity.
    context.startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null),
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}

/**
 * Any status other than granted maps to NotDetermined, so Denied is only ever set from the
 * launcher callback.
 */
private fun Context.currentCameraPermissionStatus(): JoinCameraPermissionStatus =
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            JoinCameraPermissionStatus.Granted
        } else {
            JoinCameraPermissionStatus.NotDetermined
        }
