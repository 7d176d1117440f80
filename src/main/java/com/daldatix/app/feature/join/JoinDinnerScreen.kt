/*
 * Renders a form sheet for joining a dinner: the user types, pastes or scans an invite link, and
 * the screen hands it to JoinDinnerViewModel, reporting success through onJoined. JoinDinnerScreen
 * holds the local UI state: link text, busy flag, error text, scanner and dialog visibility, and a
 * one-shot scan guard. It mirrors the link into the view model. Each submission runs in the
 * composition's coroutine scope, and after the view model's call returns, the screen copies
 * errorMessage back and forwards joinedDinner if present. Scanning goes through a camera
 * permission controller: granted opens a full-screen scanner overlay, and denied shows a dialog
 * that links to the app's system settings page.
 */
package com.daldatix.app.feature.join

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldatix.app.designsystem.components.FormSheetConfirm
import com.daldatix.app.designsystem.components.FormSheetConfirmPlacement
import com.daldatix.app.designsystem.components.FormSheetScaffold
import com.daldatix.app.designsystem.components.PopButton
import com.daldatix.app.designsystem.components.PopButtonVariant
import com.daldatix.app.designsystem.components.SekTextField
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.popBorder
import com.daldatix.app.designsystem.theme.popShadow
import com.daldatix.app.domain.models.Dinner
import kotlinx.coroutines.launch

/**
 * Every parameter after onBack exists to replace a platform dependency. With scanPayload set, a
 * scan tap submits that text directly instead of opening the camera, and the scan button is shown
 * whatever the hardware. hasCamera overrides hardware detection. cameraPermissionController
 * replaces the remembered controller. scannerContent replaces the camera preview, and the default
 * maps scanner errors to a cancel.
 */
@Composable
fun JoinDinnerScreen(
    viewModel: JoinDinnerViewModel,
    onJoined: (Dinner) -> Unit,
    onBack: () -> Unit,
    /** Optional QR payload submitted directly instead of opening the camera. */
    scanPayload: String? = null,
    /** Optional camera capability override. */
    hasCamera: Boolean? = null,
    /** Optional camera permission controller override. */
    cameraPermissionController: JoinCameraPermissionController? = null,
    /** Optional scanner renderer. */
    scannerContent: @Composable (onPayload: (String) -> Unit, onCancel: () -> Unit) -> Unit =
        { onPayload, onCancel ->
            JoinQrScanner(
                onPayload = onPayload,
                onError = onCancel,
                modifier = Modifier.fillMaxSize().testTag("join.scannerPreview"),
            )
        },
    modifier: Modifier = Modifier,
) {
    // Strings are resolved on every composition and gathered into one JoinDinnerCopy, so the
    // helper composables and the dialog receive plain strings rather than resource ids.
    val copy = JoinDinnerCopy(
        navTitle = stringResource(R.string.join_nav_title),
        title = stringResource(R.string.join_title),
        body = stringResource(R.string.join_body),
        placeholder = stringResource(R.string.join_placeholder),
        submit = stringResource(R.string.join_submit),
        submitting = stringResource(R.string.join_submitting),
        cancel = stringResource(R.string.join_cancel),
        scanQr = stringResource(R.string.join_scan_qr),
        cameraDeniedTitle = stringResource(R.string.join_scan_camera_denied_title),
        cameraDeniedBody = stringResource(R.string.join_scan_camera_denied_body),
        openSettings = stringResource(R.string.join_scan_open_settings),
        paste = stringResource(R.string.join_paste),
    )
    // Reassigned on every composition, so by the time any submit launched from this screen runs,
    // the view model holds the localized error strings from the latest composition.
    viewModel.errorCopy = JoinDinnerErrorCopy(
        invalidInviteLink = stringResource(R.string.join_error_invalid_invite_link),
        joinFailed = stringResource(R.string.join_error_join_failed),
    )
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // A controller passed in by the caller wins; otherwise one is remembered for this composition.
    val permissionController = cameraPermissionController ?: rememberJoinCameraPermissionController()
    // The elvis operator binds tighter than ||, so this reads as scanPayload != null || (hasCamera
    // ?: detected). For example, with scanPayload null and hasCamera false, the result is false
    // and the scan button is hidden. The hardware check only runs when both overrides are null,
    // and it is cached per context.
    val cameraAvailable = scanPayload != null || hasCamera ?: remember(context) {
        context.hasCameraHardware()
    }
    // Seeded once from viewModel.link. Every later edit writes to both this state and the view
    // model, so the two stay equal.
    var link by remember { mutableStateOf(viewModel.link) }
    var isSubmitting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var isScannerVisible by remember { mutableStateOf(false) }
    var showCameraDeniedDialog by remember { mutableStateOf(false) }
    // Set to true on the first accepted scan and never reset here. A scanner that reports the same
    // code many times therefore triggers one submission. After that, further scans are ignored for
    // the life of this composition, while typed or pasted submits still work.
    var scanHandled by remember { mutableStateOf(false) }

    // Awaits the view model's submit, then reads errorMessage and joinedDinner. Both must already
    // reflect the result when submit returns, because nothing here observes them afterwards.
    suspend fun submitLink(payload: String) {
        isSubmitting = true
        viewModel.submit(payload)

        errorMessage = viewModel.errorMessage
        isSubmitting = false

        // onJoined fires only when the view model produced a dinner; otherwise the screen stays
        // open, showing whatever error was copied above.
        viewModel.joinedDinner?.let(onJoined)
    }

    // A code the view model does not recognize as an invite is dropped without closing the
    // scanner, so the user can aim at another code. An accepted code hides the scanner, puts the
    // payload into the text field and sets the busy flag before the coroutine starts.
    fun submitScannedPayload(payload: String) {
        if (scanHandled || !viewModel.isInvitePayload(payload)) return

        scanHandled = true
        isScannerVisible = false
        isSubmitting = true
        link = payload
        scope.launch {
            // Scanned text goes through the view model's scan-specific entry point, not the plain
            // submit used for typed links.
            viewModel.submitScannedPayload(payload)

            errorMessage = viewModel.errorMessage
            isSubmitting = false

            viewModel.joinedDinner?.let(onJoined)
        }
    }

    // The confirm button's label switches to the submitting text for exactly as long as
    // isSubmitting is true.
    val submitLabel = if (isSubmitting) copy.submitting else copy.submit
    // When scanPayload is set, permission and the overlay are skipped entirely. Otherwise the
    // current permission status decides: Granted shows the scanner, Denied shows the settings
    // dialog, and NotDetermined asks first and then routes the answer to one of those two
    // outcomes.
    fun handleScanTap() {
        if (scanPayload != null) {
            submitScannedPayload(scanPayload)
            return
        }
        when (permissionController.status) {
            JoinCameraPermissionStatus.Granted -> isScannerVisible = true
            JoinCameraPermissionStatus.Denied -> showCameraDeniedDialog = true
            JoinCameraPermissionStatus.NotDetermined -> {
                permissionController.requestPermission { isGranted ->
                    if (isGranted) {
                        isScannerVisible = true
                    } else {
                        showCameraDeniedDialog = true
                    }
                }
            }
        }
    }

    // The outer Box stacks the scanner overlay, which is drawn later, on top of the bottom-aligned
    // form sheet.
    Box(modifier = modifier.fillMaxSize().testTag("join.screen")) {
        Box(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The confirm button is enabled only when the trimmed link is non-empty and no submit
            // is running. For example, a link of three spaces leaves it disabled.
            FormSheetScaffold(
                title = copy.navTitle,
                cancelLabel = copy.cancel,
                cancelAccessibilityIdentifier = "join.cancel",
                confirm = FormSheetConfirm(
                    label = submitLabel,
                    isEnabled = link.trim().isNotEmpty() && !isSubmitting,
                    accessibilityIdentifier = "join.submitButton",
                    action = {
                        if (link.trim().isNotEmpty() && !isSubmitting) {
                            // The guard is repeated at click time so a tap that lands before
                            // recomposition applies the disabled state cannot start a second
                            // submission. The busy flag is set before launching for the same
                            // reason.
                            isSubmitting = true
                            // The untrimmed link is passed on; trimming here only decides whether
                            // submitting is allowed.
                            scope.launch { submitLink(link) }
                        }
                        false
                    },
                ),
                placement = FormSheetConfirmPlacement.BottomCTA(
                    color = PopTheme.colors.plan,
                ),
                onDismissRequest = onBack,
                modifier = Modifier.fillMaxWidth().imePadding().navigationBarsPadding(),
            ) {
                // The content scrolls, so the fields stay reachable when the sheet's imePadding
                // shrinks the space above the keyboard.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Hero
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        JoinIconTile()
                    }
                    Spacer(Modifier.height(24.dp))
                    Text(
                        text = copy.title,
                        modifier = Modifier.testTag("join.title"),
                        color = PopTheme.colors.ink,
                        style = PopTheme.typography.h3,
                    )
                    Spacer(Modifier.height(24.dp))
                    Text(
                        text = copy.body,
                        modifier = Modifier.testTag("join.body"),
                        color = PopTheme.colors.ink.copy(alpha = 0.68f),
                        style = PopTheme.typography.body2,
                    )
                    Spacer(Modifier.height(24.dp))
                    // The scan button and its trailing spacer appear only when cameraAvailable is
                    // true, so the layout closes up when there is no camera.
                    if (cameraAvailable) {
                        // Disabled while a submit is running, so a scan cannot start a second
                        // submission alongside it.
                        JoinScanButton(
                            label = copy.scanQr,
                            enabled = !isSubmitting,
                            onClick = ::handleScanTap,
                            modifier = Modifier.fillMaxWidth().testTag("join.scanButton"),
                        )
                        Spacer(Modifier.height(24.dp))
                    }
                    SekTextField(
                        value = link,
                        onValueChange = {
                            link = it
                            viewModel.link = it
                        },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = copy.placeholder,
                        testTag = "join.linkField",
                    )
                    Spacer(Modifier.height(24.dp))
                    // Disabled while submitting, like the scan button.
                    JoinPasteButton(
                        label = copy.paste,
                        enabled = !isSubmitting,
                        onClick = {
                            val pasted = clipboardManager.getText()?.toString().orEmpty()
                            if (pasted.isNotEmpty()) {
                                // A non-empty clipboard replaces the whole field rather than
                                // inserting at the cursor. An empty or non-text clipboard leaves
                                // the field untouched.
                                link = pasted
                                viewModel.link = pasted
                            }
                        },
                        modifier = Modifier.fillMaxWidth().testTag("join.pasteButton"),
                    )
                    // The error line stays visible until a later submit copies a new errorMessage
                    // from the view model, which may be null.
                    errorMessage?.let { message ->
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = message,
                            modifier = Modifier.testTag("join.errorMessage"),
                            color = PopTheme.colors.danger,
                            style = PopTheme.typography.body2,
                        )
                    }
                }
            }
        }

        // The scanner closes either through its cancel path or when submitScannedPayload accepts a
        // code.
        if (isScannerVisible) {
            JoinScannerOverlay(
                onPayload = { payload -> submitScannedPayload(payload) },
                onCancel = { isScannerVisible = false },
                cancelLabel = copy.cancel,
                scannerContent = scannerContent,
            )
        }
    }

    // The dialog sits outside the Box because AlertDialog shows in its own window rather than in
    // this layout.
    if (showCameraDeniedDialog) {
        AlertDialog(
            onDismissRequest = { showCameraDeniedDialog = false },
            modifier = Modifier.testTag("join.cameraDeniedDialog"),
            title = {
                Text(
                    text = copy.cameraDeniedTitle,
                    modifier = Modifier.testTag("join.cameraDeniedTitle"),
                )
            },
            text = {
                Text(
                    text = copy.cameraDeniedBody,
                    modifier = Modifier.testTag("join.cameraDeniedBody"),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showCameraDeniedDialog = false
                        val intent =
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                // A package URI built from this app's package name makes the
                                // settings intent open this app's own details page, where camera
                                // permission can be changed.
                                data =
                                    Uri.fromParts("package", context.packageName, null)
                                // LocalContext may not be an Activity, and starting an activity
                                // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        context.startActivity(intent)
                    },
                    modifier = Modifier.testTag("join.cameraDeniedOpenSettings"),
                ) {
                    Text(copy.openSettings)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showCameraDeniedDialog = false },
                    modifier = Modifier.testTag("join.cameraDeniedDismiss"),
                ) {
                    Text(copy.cancel)
                }
            },
        )
    }
}

/**
 * Draws the filled scan button. Modifier order matters here: the background and bold ink border
 * are drawn first, and clip comes before clickable so the press ripple stays inside the rounded
 * shape. The padding sits inside the clickable area, so the whole tile responds to taps.
 */
@Composable
private fun JoinScanButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val radius = PopTheme.radius.md
    val plan = PopTheme.colors.plan
    // The icon and text color is derived from the plan background through the theme's onAccent.
    val onPlan = PopTheme.colors.onAccent(plan)
    Box(
        contentAlignment = Alignment.Center,
        modifier =
            modifier
                .heightIn(min = 52.dp)
                .background(plan, RoundedCornerShape(radius))
                .popBorder(PopTheme.stroke.bold, PopTheme.colors.ink, radius)
                .clip(RoundedCornerShape(radius))
                .clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.QrCodeScanner,
                contentDescription = null,
                modifier = Modifier.size(20.dp).testTag("join.scanIcon"),
                tint = onPlan,
            )
            Spacer(Modifier.size(8.dp))
            Text(
                text = label,
                color = onPlan,
                style = PopTheme.typography.h3,
            )
        }
    }
}

/**
 * Draws the secondary paste button as a dashed hairline outline with no fill. The icon and label
 * use the plan color when enabled and textFaint when disabled, which is the only visual cue of its
 * state.
 */
@Composable
private fun JoinPasteButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val radius = PopTheme.radius.md
    val borderColor = PopTheme.colors.hairline
    val stroke = PopTheme.stroke.hairline

    Box(
        contentAlignment = Alignment.Center,
        modifier =
            modifier
                .heightIn(min = 48.dp)
                .clip(RoundedCornerShape(radius))
                .clickable(enabled = enabled, onClick = onClick)
                .drawBehind {
                    // The stroke is centered on the rectangle's edge, so it is inset by half its
                    // width and the size is shrunk by a full width to keep it inside the bounds.
                    // For example, a 2px stroke gives a 1px inset and a rectangle 2px smaller in
                    // each dimension.
                    val inset = stroke.toPx() / 2f
                    drawRoundRect(
                        color = borderColor,
                        topLeft = Offset(inset, inset),
                        size = Size(size.width - stroke.toPx(), size.height - stroke.toPx()),
                        cornerRadius = CornerRadius(radius.toPx()),
                        style =
                            Stroke(
                                width = stroke.toPx(),
                                pathEffect =
                                    PathEffect.dashPathEffect(
                                        floatArrayOf(6.dp.toPx(), 6.dp.toPx()),
                                    ),
                            ),
                    )
                }
                .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.ContentPaste,
                contentDescription = null,
                modifier = Modifier.size(20.dp).testTag("join.pasteIcon"),
                tint = if (enabled) PopTheme.colors.plan else PopTheme.colors.textFaint,
            )
            Spacer(Modifier.size(8.dp))
            Text(
                text = label,
                color = if (enabled) PopTheme.colors.plan else PopTheme.colors.textFaint,
                style = PopTheme.typography.h3,
            )
        }
    }
}

/**
 * A decorative hero tile, tilted 3 degrees counter-clockwise, with a hard ink shadow offset by
 * 5dp, the plan fill and a heavy border, all sharing the xl corner radius.
 */
@Composable
private fun JoinIconTile() {
    val ink = PopTheme.colors.ink
    val plan = PopTheme.colors.plan
    Box(
        modifier =
            Modifier.rotate(-3f)
                .size(96.dp)
                .popShadow(color = ink, cornerRadius = PopTheme.radius.xl, offset = 5.dp)
                .background(plan, RoundedCornerShape(PopTheme.radius.xl))
                .popBorder(PopTheme.stroke.heavy, ink, PopTheme.radius.xl)
                .testTag("join.iconTile"),
        contentAlignment = Alignment.Center,
    ) {
        // Semantics are cleared so screen readers skip the decorative emoji.
        Text(text = "🔗", fontSize = 44.sp, modifier = Modifier.clearAndSetSemantics {})
    }
}

/**
 * A full-screen black layer that hosts the scanner content, with a cancel button on top of it.
 * Both the scanner's own cancel path and the button call the same onCancel.
 */
@Composable
private fun JoinScannerOverlay(
    onPayload: (String) -> Unit,
    onCancel: () -> Unit,
    cancelLabel: String,
    scannerContent: @Composable (onPayload: (String) -> Unit, onCancel: () -> Unit) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .testTag("join.scanner"),
        contentAlignment = Alignment.TopStart,
    ) {
        // Composed before the button so the button is drawn above the camera preview.
        scannerContent(onPayload, onCancel)
        // Pinned to the top end and padded below the status bar, so it stays visible and tappable
        // over a full-screen preview.
        PopButton(
            onClick = onCancel,
            modifier =
                Modifier.align(Alignment.TopEnd)
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .padding(16.dp)
                    .testTag("join.scanCancelButton"),
            variant = PopButtonVariant.Ghost,
        ) {
            // White text stays readable on the black overlay regardless of the theme's ink color.
            Text(text = cancelLabel, color = Color.White, style = PopTheme.typography.body2)
        }
    }
}
