/*
 * Reads QR codes by repeatedly taking still captures, not by analysing preview frames. Once the
 * AndroidView has made a PreviewView, a DisposableEffect binds the camera through
 * bindCameraEffect, which publishes an ImageCapture in cameraState. A LaunchedEffect keyed on that
 * capture then loops: it takes a JPEG, decodes it with ZXing and waits FRAME_INTERVAL_MILLIS
 * before the next shot. decodeQrPayload turns the JPEG into luminance data for QRCodeReader and
 * maps every failure to null, so only a capture failure stops the loop.
 */
package com.daldatix.app.feature.join

import android.graphics.BitmapFactory
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.daldatix.app.feature.planning.CameraState
import com.daldatix.app.feature.planning.bindCameraEffect
import com.daldatix.app.feature.planning.captureJpegImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Camera preview that reads QR codes from its frames and hands each decoded payload to [onPayload];
 * a camera that can't start or capture goes to [onError].
 */
@Composable
fun JoinQrScanner(
    onPayload: (String) -> Unit,
    onError: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Kept in state so that setting it from the AndroidView factory triggers a recomposition,
    // which then starts the camera effect below.
    var previewView by remember { mutableStateOf<PreviewView?>(null) }
    val cameraState = remember { mutableStateOf(CameraState()) }

    // The effect is keyed on the view as well, so a new PreviewView unbinds the old camera and
    // binds it again to the new surface.
    previewView?.let { view ->
        DisposableEffect(context, lifecycleOwner, view) {
            bindCameraEffect(context, lifecycleOwner, onError, view, cameraState, this)
        }
    }
    val imageCapture = cameraState.value.imageCapture
    // Restarts whenever the capture changes: a new binding starts a fresh loop, and a release sets
    // it to null, which ends the loop at the early return.
    LaunchedEffect(imageCapture) {
        val capture = imageCapture ?: return@LaunchedEffect
        while (true) {
            // The callback-based capture is bridged into a suspend call; a failed capture resumes
            // with null, which ends scanning and calls onError once.
            val frame =
                suspendCancellableCoroutine<ByteArray?> { continuation ->
                    captureJpegImage(
                        context,
                        capture,
                        "sek-qr-",
                        { continuation.resume(it.jpegData) },
                        { continuation.resume(null) },
                        "",
                        "",
                    )
                } ?: return@LaunchedEffect onError()
            // Reads on until the scanner is closed: a code that isn't an invite leaves it open.
            decodeQrPayload(frame)?.let(onPayload)
            // At 500 ms this takes no more than two shots a second, plus whatever time each
            // capture and decode takes.
            delay(FRAME_INTERVAL_MILLIS)
        }
    }
    AndroidView(
        factory = { PreviewView(it).also { view -> previewView = view } },
        modifier = modifier,
    )
}

/**
 * Pause between captures, in milliseconds.
 */
private const val FRAME_INTERVAL_MILLIS = 500L

/** The text of the QR code in a JPEG frame, or null when the frame holds none. */
internal fun decodeQrPayload(jpeg: ByteArray): String? {
    // BitmapFactory gives null for bytes it cannot decode, and that is treated like a frame with
    // no code.
    val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return null
    // One ARGB int per pixel; for example, a 1280 by 720 frame needs 921,600 ints.
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
    // QRCodeReader throws when it finds no code or cannot read one, and runCatching turns every
    // such failure into null, so the loop simply tries the next frame.
    return runCatching { QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text }
        .getOrNull()
}
