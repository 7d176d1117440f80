/*
 * Tracks and requests the camera permission for menu scanning from Compose. A remembered status
 * holds the last known answer. The returned controller re-checks the system on each request and
 * answers at once when granted. Otherwise it stores the callback and launches the system prompt,
 * whose result updates the status and resolves that callback.
 */
package com.daldatix.app.feature.planning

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
fun rememberMenuScanPermissionController(): MenuScanPermissionController {
    val context = LocalContext.current
    // Starts as Granted or NotDetermined; Denied appears only after the launcher reports a
    // refusal.
    var currentStatus by remember { mutableStateOf(context.currentMenuScanPermissionStatus()) }
    var pendingResult by remember { mutableStateOf<((Boolean) -> Unit)?>(null) }
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { granted ->
        currentStatus = if (granted) {
            MenuScanPermissionStatus.Granted
        } else {
            MenuScanPermissionStatus.Denied
        }
        // Hands the result to the callback stored by requestPermission, then clears it so a later
        // result cannot call it again.
        pendingResult?.invoke(granted)
        pendingResult = null
    }

    // Rebuilt only when context or launcher changes; status reads the delegated state on each
    // access, so it reflects results delivered by the launcher.
    return remember(context, permissionLauncher) {
        object : MenuScanPermissionController {
            override val status: MenuScanPermissionStatus
                get() = currentStatus

            override fun requestPermission(onResult: (Boolean) -> Unit) {
                val latestStatus = context.currentMenuScanPermissionStatus()
                when (latestStatus) {
                    MenuScanPermissionStatus.Granted -> {
                        currentStatus = MenuScanPermissionStatus.Granted
                        onResult(true)
                    }
                    MenuScanPermissionStatus.Denied -> {
                        currentStatus = MenuScanPermissionStatus.Denied
                        onResult(false)
                    }
                    // Only one callback is kept, so a second request made before the result
                    // arrives replaces the first.
                    MenuScanPermissionStatus.NotDetermined -> {
                        pendingResult = onResult
                        permissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                }
            }
        }
    }
}

fun openMenuScanAppSettings(context: Context) {
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", context.packageName, null),
    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * The system check yields only two states; a missing permission reads as NotDetermined, which
 * sends requests through the launcher.
 */
private fun Context.currentMenuScanPermissionStatus(): MenuScanPermissionStatus =
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        MenuScanPermissionStatus.Granted
    } else {
        MenuScanPermissionStatus.NotDetermined
    }
