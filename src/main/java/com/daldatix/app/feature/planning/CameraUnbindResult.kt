/*
 * Supplies the disposal step for a camera effect: it releases the camera use cases and clears the
 * stored capture handle when the effect leaves composition.
 */
package com.daldatix.app.feature.planning

import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.common.util.concurrent.ListenableFuture

private fun DisposableEffectScope.CameraUnbindResult(
    cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    imageCapture: MutableState<ImageCapture?>,
  ): DisposableEffectResult =
  onDispose {
    // Any failure from get() or unbindAll() is swallowed so the reset below still runs.
    runCatching { cameraProviderFuture.get().unbindAll() }
    imageCapture.value = null
  }
