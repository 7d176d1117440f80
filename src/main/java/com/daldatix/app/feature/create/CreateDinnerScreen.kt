/*
 * Shows a form sheet where the user names a new dinner and picks how it is split, then creates it
 * through CreateDinnerViewModel. Local Compose state mirrors the view model's title and
 * splitDefault so the fields redraw as the user types. Each edit is also written back to the view
 * model. On confirm, a coroutine copies the current values into the view model, waits for submit,
 * then reads errorMessage and createdDinner from it, so submit must set both before it returns.
 * Localized error strings are resolved here and handed to the view model as errorCopy.
 */
package com.daldatix.app.feature.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.daldatix.app.designsystem.components.FormSheetConfirm
import com.daldatix.app.designsystem.components.FormSheetConfirmPlacement
import com.daldatix.app.designsystem.components.FormSheetScaffold
import com.daldatix.app.designsystem.components.PopSegmented
import com.daldatix.app.designsystem.components.SekTextField
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.FirstDinnerOnboardingEntry
import com.daldatix.app.domain.models.SplitMode

import kotlinx.coroutines.launch

/**
 * onCreated runs only when the view model exposes a created dinner after submit. onBack is wired
 * to the sheet's dismiss request, and entry only decides whether the first-dinner hint appears.
 */
@Composable
public fun CreateDinnerScreen(
    viewModel: CreateDinnerViewModel,
    onCreated: (Dinner) -> Unit,
    onBack: () -> Unit,
    entry: FirstDinnerOnboardingEntry = FirstDinnerOnboardingEntry.NORMAL_CREATE,
    modifier: Modifier = Modifier,
) {
    // These strings are resolved during composition, so they follow the current locale and
    // configuration.
    val copy =
        CreateDinnerCopy(
            navTitle = stringResource(R.string.create_nav_title),
            placeholder = stringResource(R.string.create_placeholder),
            splitModeTitle = stringResource(R.string.create_split_mode_title),
            splitShared = stringResource(R.string.create_split_shared),
            splitJustMe = stringResource(R.string.create_split_just_me),
            submit = stringResource(R.string.create_submit),
            submitting = stringResource(R.string.create_submitting),
            cancel = stringResource(R.string.create_cancel),
        )
    // This is reassigned on every recomposition, so the view model holds error text for the
    // current configuration before any submit reads it.
    viewModel.errorCopy =
        CreateDinnerErrorCopy(
            titleRequired = stringResource(R.string.create_error_title_required),
            createFailed = stringResource(R.string.create_error_create_failed),
        )
    // remember seeds this from viewModel.title only on first composition and does not pull in
    // later view model changes, which is why edits update both copies.
    var title by remember { mutableStateOf(viewModel.title) }
    var splitDefault by remember {
        mutableStateOf(
            when (viewModel.splitDefault) {
                // Any split mode other than JUST_ME becomes SHARED_BY_ALL, because the segmented
                // control offers only these two. A different stored mode therefore shows as shared
                // and is saved as shared on the next submit.
                SplitMode.JUST_ME -> SplitMode.JUST_ME
                else -> SplitMode.SHARED_BY_ALL
            },
        )
    }
    // This drives the button label and, together with the title check, blocks a second submit
    // while one is running.
    var isSubmitting by remember { mutableStateOf(false) }
    // This stays null until the first submit finishes. After each submit it takes the view model's
    // value, so a later success clears an earlier error when that value is null.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Coroutines launched here are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // The sheet is pinned to the bottom edge, and imePadding on the sheet keeps it above the
    // keyboard.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(20.dp)
            .testTag("create.screen"),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The confirm action repeats the isEnabled rule, so a whitespace-only title or a submit
        // already in flight turns a tap into a no-op.
        FormSheetScaffold(
            title = copy.navTitle,
            cancelLabel = copy.cancel,
            confirm = FormSheetConfirm(
                label = if (isSubmitting) copy.submitting else copy.submit,
                isEnabled = title.trim().isNotEmpty() && !isSubmitting,
                accessibilityIdentifier = "create.submitButton",
                action = {
                    if (title.trim().isEmpty() || isSubmitting) return@FormSheetConfirm false

                    scope.launch {
                        // Setting this first swaps the label to the submitting text and disables
                        // the button before the view model call.
                        isSubmitting = true
                        // Both values are copied again just before submit, so the view model
                        // submits exactly what the screen shows.
                        viewModel.title = title
                        viewModel.splitDefault = splitDefault
                        viewModel.submit()
                        // This is read only after submit has finished, so it reflects the outcome
                        // of this attempt.
                        errorMessage = viewModel.errorMessage
                        isSubmitting = false
                        // This runs after isSubmitting is cleared. If no dinner was created,
                        // nothing happens and the user stays on the sheet with the error shown.
                        viewModel.createdDinner?.let(onCreated)
                    }
                    false
                },
            ),
            placement = FormSheetConfirmPlacement.BottomCTA(color = PopTheme.colors.primary),
            onDismissRequest = onBack,
            modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .navigationBarsPadding(),
            cancelAccessibilityIdentifier = "create.cancel",
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                SekTextField(
                    value = title,
                    onValueChange = {
                        title = it
                        viewModel.title = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = copy.placeholder,
                    testTag = "create.titleField",
                )

                // The extra hint appears only when the screen is opened from first-dinner setup.
                if (entry == FirstDinnerOnboardingEntry.FIRST_DINNER_SETUP) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.create_first_dinner_hint),
                        modifier = Modifier.testTag("create.firstDinner.hint"),
                        color = PopTheme.colors.textMuted,
                        style = PopTheme.typography.body2,
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = copy.splitModeTitle,
                    color = PopTheme.colors.ink,
                    style = PopTheme.typography.h3,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Selection index 1 maps to JUST_ME and any other index maps to SHARED_BY_ALL. The
                // new mode is written to both local state and the view model.
                PopSegmented(
                    labels = listOf(copy.splitShared, copy.splitJustMe),
                    selectedIndex = when (splitDefault) {
                        // Index order must match labels, optionTestTags and onSelectionChange:
                        // 0 is shared, 1 is just me.
                        SplitMode.JUST_ME -> 1
                        else -> 0
                    },
                    selectedColor = PopTheme.colors.primary,
                    optionTestTags = listOf("create.split.shared", "create.split.personal"),
                    modifier = Modifier.testTag("create.splitMode"),
                    onSelectionChange = {
                        val newSplit: SplitMode = if (it == 1) SplitMode.JUST_ME else SplitMode.SHARED_BY_ALL
                        splitDefault = newSplit
                        viewModel.splitDefault = newSplit
                    },
                )

                // The error text, with its spacer, is added below the split control only while a
                // message is set.
                errorMessage?.let {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = it,
                        modifier = Modifier.testTag("create.errorMessage"),
                        color = PopTheme.colors.danger,
                        style = PopTheme.typography.body2,
                    )
                }
            }
        }
    }
}
