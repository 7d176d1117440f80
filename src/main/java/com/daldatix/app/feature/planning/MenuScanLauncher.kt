/*
 * Composable launchers open a full-screen CameraX dialog and return captured JPEG bytes as
 * ScannedImage values through callbacks. Each remember function keeps a visibility flag and the
 * pending success and error callbacks in Compose state. Calling the returned launcher stores the
 * callbacks and sets the flag, so the dialog appears on the next recomposition; any outcome
 * (dismiss, capture or error) clears all three. Each dialog binds a preview and an image-capture
 * use case to the lifecycle once its PreviewView exists, and unbinds them on dispose. The receipt
 * dialog returns after one shot, while the menu dialog sends each shot to a MenuScanSession and
 * returns session.finish() when Done is pressed.
 */
package com.daldatix.app.feature.planning

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.daldatix.app.domain.models.ScannedImage
import java.io.File

/**
 * Because it is a fun interface, the remember functions below can build it from a lambda. Calling
 * launch stores onImages and onError for one scanner session and opens the dialog; exactly one of
 * them is invoked, unless the user dismisses, in which case neither is.
 */
fun interface MenuScanLauncher {
    fun launch(
        onImages: (List<ScannedImage>) -> Unit,
        onError: () -> Unit,
    )
}

/**
 * Single-image variant: the same show-flag and callback pattern as rememberMenuScanLauncher,
 * driving ReceiptProofCameraDialog.
 */
@Composable
internal fun rememberReceiptProofLauncher(): ReceiptProofLauncher {
    var showCamera by remember { mutableStateOf(false) }
    // Pending callbacks live in state so the dialog composed later can reach the ones passed to
    // the most recent launch call.
    var onImage by remember { mutableStateOf<((ScannedImage) -> Unit)?>(null) }
    var onErr by remember { mutableStateOf<(() -> Unit)?>(null) }

    // The dialog exists only while the flag is true, so clearing it removes the dialog from
    // composition and disposes its camera effect.
    if (showCamera) {
        ReceiptProofCameraDialog(
            onDismiss = {
                showCamera = false
                onImage = null
                onErr = null
            },
            onImageCaptured = {
                onImage?.invoke(it)
                showCamera = false
                onImage = null
                onErr = null
            },
            onError = {
                onErr?.invoke()
                showCamera = false
                onImage = null
                onErr = null
            },
        )
    }

    // Remembered so the launcher keeps one identity across recompositions; its lambda writes to
    // the remembered state delegates, so calls made after recomposition still reach the same
    // state.
    return remember {
        ReceiptProofLauncher { onImageCaptured, onError ->
            onImage = onImageCaptured
            onErr = onError
            // The flag is set last, so the callbacks are already in place when the dialog is
            // composed.
            showCamera = true
        }
    }
}

@Composable
fun rememberMenuScanLauncher(): MenuScanLauncher {
    // Scanner visibility flag; true means MenuDocumentScannerDialog is in composition.
    var showScanner by remember { mutableStateOf(false) }
    var onImages by remember { mutableStateOf<((List<ScannedImage>) -> Unit)?>(null) }
    var onErr by remember { mutableStateOf<(() -> Unit)?>(null) }

    if (showScanner) {
        MenuDocumentScannerDialog(
            onDismiss = {
                showScanner = false
                onImages = null
                onErr = null
            },
            onImagesCaptured = {
                onImages?.invoke(it)
                showScanner = false
                onImages = null
                onErr = null
            },
            onError = {
                onErr?.invoke()
                showScanner = false
                onImages = null
                onErr = null
            },
        )
    }

    // Stable launcher instance; each launch call replaces any callbacks stored earlier.
    return remember {
        MenuScanLauncher { onImagesCaptured, onError ->
            onImages = onImagesCaptured
            onErr = onError
            showScanner = true
        }
    }
}

/**
 * Full-screen camera preview with Cancel and Capture buttons, reporting the first successful shot
 * through onImageCaptured.
 */
@Composable
private fun ReceiptProofCameraDialog(
    onDismiss: () -> Unit,
    onImageCaptured: (ScannedImage) -> Unit,
    onError: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Strings are resolved here in composition because the capture callbacks run outside it and
    // cannot call stringResource.
    val cancelLabel = stringResource(R.string.planning_cancel)
    val captureLabel = stringResource(R.string.planning_scan_capture)
    val imageReadError = stringResource(R.string.planning_scan_image_read_error)
    val imageCaptureError = stringResource(R.string.quick_receipt_proof_image_capture_error)
    // Set by the AndroidView factory; the camera binding below waits until it is non-null.
    var previewView by remember { mutableStateOf<PreviewView?>(null) }
    // Stays null until CameraX binding succeeds, and while it is null a Capture click does nothing
    // (see captureJpegImage).
    var imageCapture by remember { mutableStateOf<ImageCapture?>(null) }

    val currentPreviewView = previewView
    if (currentPreviewView != null) {
        // Keyed on the PreviewView instance, so binding starts only after the factory publishes
        // the view and restarts if the context, lifecycle owner or view changes.
        DisposableEffect(context, lifecycleOwner, currentPreviewView) {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
            // The listener runs on the main thread, so it can write Compose state and bind use
            // cases directly.
            val executor = ContextCompat.getMainExecutor(context)
            // Set in onDispose and read by the listener, which may fire only after the dialog has
            // already been closed.
            var isDisposed = false

            cameraProviderFuture.addListener({
                try {
                    val cameraProvider = cameraProviderFuture.get()
                    // The effect may already be disposed when the provider becomes ready.
                    if (isDisposed) {
                        cameraProvider.unbindAll()
                        return@addListener
                    }
                    val preview = Preview.Builder().build().also {
                        it.setSurfaceProvider(currentPreviewView.surfaceProvider)
                    }
                    val capture = ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .build()
                    // Clears whatever is bound to the process-wide provider before binding this
                    // dialog's preview and capture pair.
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview,
                        capture,
                    )
                    // Publishing the use case is what makes the Capture button take pictures.
                    imageCapture = capture
                } catch (_: Exception) {
                    // Any binding failure goes to onError, which through the launcher closes the
                    // dialog and clears the callbacks.
                    onError()
                }
            }, executor)

            onDispose {
                isDisposed = true
                // Wrapped in runCatching so a failed provider future cannot throw out of dispose.
                runCatching { cameraProviderFuture.get().unbindAll() }
                // Later capture clicks become no-ops once the camera is released.
                imageCapture = null
            }
        }
    }

    // Back press or an outside tap counts as a dismiss, so neither callback is invoked.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .testTag("quickReceipt.proof.cameraSheet"),
            color = Color.Black,
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                AndroidView(
                    factory = {
                        PreviewView(it).apply {
                            scaleType = PreviewView.ScaleType.FILL_CENTER
                            // Assigning the state here triggers the recomposition that starts the
                            // camera effect.
                            previewView = this
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize(),
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.Black.copy(alpha = 0.9f))
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.testTag("quickReceipt.proof.cameraCancel"),
                    ) {
                        Text(cancelLabel, color = Color.White)
                    }
                    // Captures use the menu-scan temp prefix; the error message string is dropped
                    // because this dialog's onError takes no argument.
                    Button(
                        onClick = {
                            captureMenuImage(
                                context = context,
                                imageCapture = imageCapture,
                                onImageCaptured = onImageCaptured,
                                onError = { onError() },
                                imageReadError = imageReadError,
                                imageCaptureError = imageCaptureError,
                            )
                        },
                        modifier = Modifier.testTag("quickReceipt.proof.cameraCapture"),
                    ) {
                        Text(captureLabel)
                    }
                }
            }
        }
    }
}

/**
 * Multi-page scanner: each Capture adds a page to the session, and Done hands all pages back at
 * once.
 */
@Composable
private fun MenuDocumentScannerDialog(
    onDismiss: () -> Unit,
    onImagesCaptured: (List<ScannedImage>) -> Unit,
    onError: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val cancelLabel = stringResource(R.string.planning_cancel)
    val captureLabel = stringResource(R.string.planning_scan_capture)
    val doneLabel = stringResource(R.string.planning_done)
    val imageReadError = stringResource(R.string.planning_scan_image_read_error)
    val imageCaptureError = stringResource(R.string.planning_scan_image_capture_error)
    // The session is remembered only while the dialog is in composition, so closing the dialog
    // discards it along with any unfinished pages.
    val session = remember { MenuScanSession() }
    // Compose-observable copy of session.pageCount, synced after each added page so the page-count
    // text updates.
    var pageCount by remember { mutableIntStateOf(session.pageCount) }
    // Formatted with the current count, for example 2 after two successful shots.
    val pagesCaptured = stringResource(
        R.string.planning_scan_pages_captured,
        pageCount,
    )
    var previewView by remember { mutableStateOf<PreviewView?>(null) }
    var imageCapture by remember { mutableStateOf<ImageCapture?>(null) }

    val currentPreviewView = previewView
    if (currentPreviewView != null) {
        // Same binding sequence as the receipt dialog: wait for the provider, bind a back-camera
        // preview and a low-latency capture, then publish the capture use case.
        DisposableEffect(context, lifecycleOwner, currentPreviewView) {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
            val executor = ContextCompat.getMainExecutor(context)
            cameraProviderFuture.addListener({
                try {
                    val cameraProvider = cameraProviderFuture.get()
                    val preview = Preview.Builder().build().also {
                        it.setSurfaceProvider(currentPreviewView.surfaceProvider)
                    }
                    val capture = ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .build()
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview,
                        capture,
                    )
                    imageCapture = capture
                } catch (_: Exception) {
                    // A provider or bind failure ends the whole scan through the launcher's error
                    // path.
                    onError()
                }
            }, executor)

            onDispose {
                // runCatching keeps a failed provider future from throwing during dispose; nulling
                // imageCapture turns later capture clicks into no-ops.
                runCatching { cameraProviderFuture.get().unbindAll() }
                imageCapture = null
            }
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .testTag("scan.cameraSheet"),
            color = Color.Black,
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                AndroidView(
                    factory = {
                        PreviewView(it).apply {
                            scaleType = PreviewView.ScaleType.FILL_CENTER
                            previewView = this
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize(),
                )

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.Black.copy(alpha = 0.9f))
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    Text(
                        text = pagesCaptured,
                        color = Color.White,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        TextButton(
                            onClick = onDismiss,
                            modifier = Modifier.testTag("scan.cancelButton"),
                        ) {
                            Text(cancelLabel, color = Color.White)
                        }
                        Button(
                            onClick = {
                                captureMenuImage(
                                    context = context,
                                    imageCapture = imageCapture,
                                    onImageCaptured = {
                                        session.addPage(it)
                                        pageCount = session.pageCount
                                    },
                                    onError = { onError() },
                                    imageReadError = imageReadError,
                                    imageCaptureError = imageCaptureError,
                                )
                            },
                            modifier = Modifier.testTag("scan.captureButton"),
                        ) {
                            Text(captureLabel)
                        }
                        // enabled reads session.canFinish during composition; after a tap,
                        // session.finish() goes to the launcher, which hides the dialog and
                        // releases the camera.
                        Button(
                            onClick = {
                                onImagesCaptured(session.finish())
                            },
                            enabled = session.canFinish,
                            modifier = Modifier.testTag("scan.doneButton"),
                        ) {
                            Text(doneLabel)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Adapter that fixes the temp-file prefix for menu and receipt shots and otherwise passes
 * everything through to captureJpegImage.
 */
internal fun captureMenuImage(
    context: android.content.Context,
    imageCapture: ImageCapture?,
    onImageCaptured: (ScannedImage) -> Unit,
    onError: (String) -> Unit,
    imageReadError: String,
    imageCaptureError: String,
) {
    captureJpegImage(
        context = context,
        imageCapture = imageCapture,
        tempPrefix = "sek-menu-scan-",
        onImageCaptured = onImageCaptured,
        onError = onError,
        imageReadError = imageReadError,
        imageCaptureError = imageCaptureError,
    )
}

/**
 * Saves one frame to a temp JPEG in the app cache directory, reads it back into memory and deletes
 * it, then reports the bytes or an error message. Each path deletes the file before calling back,
 * so no capture file remains after a callback.
 */
internal fun captureJpegImage(
    context: Context,
    imageCapture: ImageCapture?,
    tempPrefix: String,
    onImageCaptured: (ScannedImage) -> Unit,
    onError: (String) -> Unit,
    imageReadError: String,
    imageCaptureError: String,
) {
    // With no bound use case the call returns silently: no file is created and neither callback
    // fires.
    val imageCaptureUseCase = imageCapture ?: return
    val outputFile = File.createTempFile(tempPrefix, ".jpg", context.cacheDir)
    val outputOptions = ImageCapture.OutputFileOptions.Builder(outputFile).build()
    // Callbacks are delivered on the main executor, so onImageCaptured and onError can update
    // Compose state directly.
    imageCaptureUseCase.takePicture(
        outputOptions,
        ContextCompat.getMainExecutor(context),
        object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // Reading the whole file is wrapped in runCatching so a read failure reaches
                // onError instead of throwing on the main thread.
                runCatching { outputFile.readBytes() }
                    .onSuccess {
                        outputFile.delete()
                        onImageCaptured(ScannedImage(it, 0))
                    }
                    .onFailure {
                        outputFile.delete()
                        // Falls back to the supplied localized string when the exception has no
                        // message.
                        onError(it.message ?: imageReadError)
                    }
            }

            override fun onError(exception: ImageCaptureException) {
                outputFile.delete()
                // Capture failures use the exception message when there is one, otherwise
                // imageCaptureError.
                onError(exception.message ?: imageCaptureError)
            }
        },
    )
}
