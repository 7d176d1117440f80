/*
 * Lets a composable open the system document picker for an image or PDF and turn the picked file
 * into an ImportedMenuDocument. Calling launch stores both callbacks in remembered state and then
 * opens the picker. The picker result runs the import on the composition's coroutine scope, and
 * the reading and rendering happen on the IO dispatcher. A PDF is rendered to page images, an
 * image is decoded and re-encoded as JPEG, and any other type fails. At most one callback fires
 * per pick, and both are cleared afterwards.
 */
package com.daldatix.app.feature.planning

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.daldatix.app.domain.models.ScannedImage
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun interface MenuDocumentImportLauncher {
    fun launch(onImported: (ImportedMenuDocument) -> Unit, onError: () -> Unit)
}

@Composable
fun rememberMenuDocumentImportLauncher(): MenuDocumentImportLauncher {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val renderer = remember(context) { AndroidPdfMenuPageRenderer(context) }
    val imageSourceLabel = stringResource(R.string.planning_menu_import_source_image_ocr)
    val pdfSourceLabel = stringResource(R.string.planning_menu_import_source_pdf_ocr)
    // Callbacks of the current launch, read once the picked document has been imported.
    val pendingOnImported = remember { mutableStateOf<((ImportedMenuDocument) -> Unit)?>(null) }
    val pendingOnError = remember { mutableStateOf<(() -> Unit)?>(null) }
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri == null) {
            pendingOnImported.value = null
            pendingOnError.value = null
            return@rememberLauncherForActivityResult
        }
        scope.launch {
            try {
                val imported = importMenuDocument(
                    context = context,
                    renderer = renderer,
                    uri = uri,
                    imageSourceLabel = imageSourceLabel,
                    pdfSourceLabel = pdfSourceLabel,
                )
                pendingOnImported.value?.invoke(imported)
            } catch (_: Exception) {
                pendingOnError.value?.invoke()
            } finally {
                // Both callbacks are cleared after every outcome, so a finished launch leaves none
                // behind.
                pendingOnImported.value = null
                pendingOnError.value = null
            }
        }
    }
    // Keyed on launcher, so callers get the same object across recompositions while the launcher
    // is unchanged.
    return remember(launcher) {
        MenuDocumentImportLauncher { onImported, onError ->
            pendingOnImported.value = onImported
            pendingOnError.value = onError
            launcher.launch(arrayOf("image/*", "application/pdf"))
        }
    }
}

private suspend fun importMenuDocument(
    context: Context,
    renderer: PdfMenuPageRenderer,
    uri: Uri,
    imageSourceLabel: String,
    pdfSourceLabel: String,
): ImportedMenuDocument = withContext(Dispatchers.IO) {
    // When the resolver reports no type, only the file-name checks below can match.
    val mimeType = context.contentResolver.getType(uri).orEmpty().lowercase(Locale.US)
    when {
        // The PDF test runs first, so a URI passing both tests counts as PDF, e.g. type
        // application/pdf with a name ending .jpg.
        mimeType == "application/pdf" || uri.looksLikePdf() -> ImportedMenuDocument(
            images = renderer.render(uri),
            sourceLabel = pdfSourceLabel,
        )
        mimeType.startsWith("image/") || uri.looksLikeImage() -> ImportedMenuDocument(
            images = listOf(context.readImage(uri)),
            sourceLabel = imageSourceLabel,
        )
        else -> throw IOException("Unsupported menu document")
    }
}

private fun Context.readImage(uri: Uri): ScannedImage {
    // A null stream and an undecodable image both end in an IOException.
    val bitmap = contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
        ?: throw IOException("Unable to read image")
    val output = ByteArrayOutputStream()
    // The bitmap is recycled before the result is checked, because it is no longer needed either
    // way.
    val encoded = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output)
    bitmap.recycle()
    if (!encoded) {
        throw IOException("Unable to encode image")
    }
    return ScannedImage(output.toByteArray(), 0)
}

private fun Uri.looksLikePdf(): Boolean = toString()
    .lowercase(Locale.US)
    .substringBefore('?')
    .endsWith(".pdf")

private fun Uri.looksLikeImage(): Boolean {
    val path = toString().lowercase(Locale.US).substringBefore('?')
    // Only the suffix is matched, so photo.HEIC passes after lowercasing.
    return listOf(".jpg", ".jpeg", ".png", ".webp", ".heic", ".heif").any(path::endsWith)
}
