/*
 * Renders the full-screen scanner, with the camera preview filling the box and a button row along
 * its bottom. It shares state with the caller through the holders passed in: the preview view is
 * published into previewView, the capture button reads imageCapture, and pageCount mirrors the
 * session. A capture hands the stored use case to captureMenuImage. On success that appends the
 * page to the session and refreshes the counter. Cancel and Done both clear the session before
 * handing control back, and Done first collects the pages from finish().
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.daldatix.app.domain.models.ScannedImage

/**
 * Menu document scanner page capture content: a [PreviewView]-hosting camera
 * area, and a bottom bar carrying Cancel, the captured page count, Capture and
 * Done, rendered above the live camera preview.
 */
@Composable
private fun MenuDocumentScannerContent(
    pageCount: MutableIntState,
    session: MenuScanSession,
    context: Context,
    imageCapture: MutableState<ImageCapture?>,
    previewView: MutableState<PreviewView?>,
    onImagesCaptured: (List<ScannedImage>) -> Unit,
    onDismiss: () -> Unit,
    onError: () -> Unit,
    cancelLabel: String,
    pagesCapturedLabel: String,
    captureLabel: String,
    doneLabel: String,
    imageReadError: String,
    imageCaptureError: String,
  ) {
    Box(modifier = Modifier.fillMaxSize()) {
      AndroidView(
        factory = { ctx ->
          PreviewView(ctx).apply {
            scaleType = PreviewView.ScaleType.FILL_CENTER
            // Publishing the created view lets the caller bind the camera preview to it; the
            // factory runs only when the view is created.
            previewView.value = this
          }
        },
        modifier = Modifier
          .fillMaxSize()
          .testTag("scan.cameraPreview"),
      )
      Row(
        modifier = Modifier
          .align(Alignment.BottomCenter)
          .padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        TextButton(
          onClick = {
            session.clear()
            onDismiss()
          },
          modifier = Modifier.testTag("scan.cameraCancel"),
        ) {
          Text(cancelLabel)
        }
        // Live page counter.
        Text(
          text = pagesCapturedLabel.format(pageCount.intValue),
          modifier = Modifier.testTag("scan.cameraPageCount"),
          color = Color.White,
        )
        // Stays disabled while imageCapture is null, which is also its state after the camera
        // effect's disposal clears it.
        Button(
          onClick = {
            captureMenuImage(
              context,
              imageCapture.value,
              { image ->
                session.addPage(image)
                // Copying the session's count into this state is what updates the counter text.
                pageCount.intValue = session.pageCount
              },
              { onError() },
              imageReadError,
              imageCaptureError,
            )
          },
          modifier = Modifier.testTag("scan.cameraCapture"),
          enabled = imageCapture.value != null,
        ) {
          Text(captureLabel)
        }
        // Pages are collected with finish() before clear() runs on the session, and only then
        // passed on; the button is enabled only while canFinish holds.
        Button(
          onClick = {
            val images = session.finish()
            session.clear()
            onImagesCaptured(images)
          },
          modifier = Modifier.testTag("scan.cameraDone"),
          enabled = session.canFinish,
        ) {
          Text(doneLabel)
        }
      }
    }
  }
