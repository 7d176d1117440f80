/*
 * Draws the camera screen for taking a receipt proof photo: a full-size CameraX preview with
 * cancel and capture buttons along the bottom. The created preview view is exposed through shared
 * state, and capture is enabled only once the shared ImageCapture state holds a value. Pressing
 * capture hands the current ImageCapture and the error texts to captureJpegImage, which either
 * reports a ScannedImage or calls the error callback.
 */
package com.daldatix.app.feature.planning

import android.content.Context
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.daldatix.app.domain.models.ScannedImage

/**
 * Holds the callbacks, labels and shared camera state so that Content can be a composable with no
 * parameters.
 */
private class ReceiptProofCameraContent(
    private val previewView: MutableState<PreviewView?>,
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val onImageCaptured: (ScannedImage) -> Unit,
    private val onError: () -> Unit,
    private val imageReadError: String,
    private val imageCaptureError: String,
    private val cancelLabel: String,
    private val imageCapture: MutableState<ImageCapture?>,
    private val captureLabel: String,
) {
    @Composable
    fun Content() {
        Box(modifier = Modifier.fillMaxSize()) {
            // The factory runs when the view is first created and stores it in the shared state;
            // FILL_CENTER crops the preview so it fills the box.
            AndroidView(
                factory = { viewContext ->
                    PreviewView(viewContext).also { view ->
                        view.scaleType = PreviewView.ScaleType.FILL_CENTER
                        previewView.value = view
                    }
                },
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("quickReceipt.proof.cameraPreview"),
            )
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(24.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Cancel only calls onDismiss and does not change any camera state.
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.testTag("quickReceipt.proof.cameraCancel"),
                ) {
                    Text(cancelLabel)
                }
                // Enabled only while the shared ImageCapture is non-null; because that value is
                // read from state, the button recomposes when it changes. The click reads the
                // value again when pressed, so it uses whichever capture use case is current at
                // that moment.
                Button(
                    onClick = {
                        captureJpegImage(
                            context = context,
                            imageCapture = imageCapture.value,
                            tempPrefix = "sek-receipt-proof-",
                            onImageCaptured = onImageCaptured,
                            onError = { onError() },
                            imageReadError = imageReadError,
                            imageCaptureError = imageCaptureError,
                        )
                    },
                    enabled = imageCapture.value != null,
                    modifier = Modifier.testTag("quickReceipt.proof.cameraCapture"),
                ) {
                    Text(captureLabel)
                }
            }
        }
    }}
