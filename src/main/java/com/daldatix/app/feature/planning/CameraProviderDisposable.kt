/*
 * Ends a camera session when its Compose effect is disposed: it flags the shared disposed holder,
 * unbinds the provider and clears the shared capture state.
 */
package com.daldatix.app.feature.planning

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.camera.core.ImageCapture
import com.google.common.util.concurrent.ListenableFuture
import kotlin.jvm.internal.Ref

private class CameraProviderDisposable(
    private val disposed: Ref.BooleanRef,
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val scope: DisposableEffectScope,
    private val imageCapture: MutableState<ImageCapture?>,
) : DisposableEffectResult {
    override fun dispose() {
        disposed.element = true
        if (cameraProviderFuture.isDone) {
            // Reading only a finished future keeps get() from blocking; runCatching lets disposal
            // still clear the state if get or unbindAll throws.
            runCatching { cameraProviderFuture.get().unbindAll() }
        }
        imageCapture.value = null
    }
}
