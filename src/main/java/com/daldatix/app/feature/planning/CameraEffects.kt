/*
 * Binds and releases the back camera for Compose screens that take stills. bindCameraEffect waits
 * for the process camera provider on the main executor and unbinds everything. It then binds a
 * preview on the given PreviewView and a low-latency ImageCapture to the lifecycle owner, and
 * stores the capture in the shared MutableState. It returns releaseCameraEffect's dispose handler,
 * which unbinds again and resets the state to empty. Effects keyed on the capture therefore start
 * when binding succeeds and stop when the camera is released.
 */
package com.daldatix.app.feature.planning

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

/** The bound camera's capture use case; null until the camera is bound and after release. */
data class CameraState(val imageCapture: ImageCapture? = null)

/**
 * Binds a preview on [previewView] and a capture use case to [owner], publishing the capture in
 * [state]; a provider or bind failure calls [onError]. Disposing the result releases the camera.
 */
internal fun bindCameraEffect(
    context: Context,
    owner: LifecycleOwner,
    onError: () -> Unit,
    previewView: PreviewView,
    state: MutableState<CameraState>,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
    /**
     * The listener runs on the main thread through the main executor, after the provider future
     * completes.
     */
    cameraProviderFuture.addListener(
        {
            try {
                val preview =
                    Preview.Builder().build().also {
                        it.setSurfaceProvider(previewView.surfaceProvider)
                    }
                val capture =
                    ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .build()
                // get() is called only inside the listener, once the future has completed, so it
                // returns straight away; a failed future throws here and ends in onError.
                val cameraProvider = cameraProviderFuture.get()
                // The provider is shared by the whole process, so unbinding first removes use
                // cases left by any earlier binding before the new pair is attached.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    owner,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview,
                    capture,
                )
                // Published only after bindToLifecycle succeeds, so a capture found in state has
                // been bound.
                state.value = CameraState(capture)
            } catch (_: Exception) {
                // Any failure while building or binding goes to the caller, and state keeps its
                // previous value.
                onError()
            }
        },
        ContextCompat.getMainExecutor(context),
    )
    return releaseCameraEffect(context, owner, onError, previewView, state, scope)
}

/** The dispose half of [bindCameraEffect]: unbinds the camera and clears [state]. */
internal fun releaseCameraEffect(
    context: Context,
    owner: LifecycleOwner,
    onError: () -> Unit,
    previewView: PreviewView,
    state: MutableState<CameraState>,
    scope: DisposableEffectScope,
): DisposableEffectResult = scope.onDispose {
    // Waits on the provider future if it has not completed yet; any failure is swallowed, so
    // disposal still goes on to clear the state.
    runCatching { ProcessCameraProvider.getInstance(context).get().unbindAll() }
    // Resetting to an empty CameraState lets capture loops keyed on the old capture see null and
    // stop.
    state.value = CameraState()
}
