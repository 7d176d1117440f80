/*
 * Renders a bank-details profile form and keeps its values in step with a ProfileViewModel. Local
 * Compose state drives the visible fields, and every edit is also written to the ViewModel so that
 * its save and load work on the same values. After the first composition, the ViewModel is loaded
 * and the results are copied back into local state. Save and delete run in a composition-scoped
 * coroutine and read their outcome from ViewModel properties afterwards. A failed delete opens a
 * second dialog, and dismissing it clears the error in both places.
 */
package com.daldatix.app.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.components.PopButton
import com.daldatix.app.designsystem.components.PopButtonVariant
import com.daldatix.app.designsystem.components.PopCard
import com.daldatix.app.designsystem.components.PopFormField
import com.daldatix.app.designsystem.theme.PopTheme
import kotlinx.coroutines.launch

/**
 * Displays the profile bank-details form with save, cancel, and account deletion controls.
 *
 * The screen loads profile values through the ViewModel and enables saving only when both
 * bank fields are filled. Localized strings are read at the Composable boundary and passed
 * to ViewModel error copy.
 *
 * @param viewModel Owns profile form values, load/save/delete state, and error messages.
 * @param onDone Called when the user cancels editing and when the screen is finished.
 * @param modifier Applied to the outer Compose surface.
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // These are seeded once from the ViewModel; because remember has no key, they only change
    // afterwards when the load, save or edit paths assign them.
    var accountNumber by remember { mutableStateOf(viewModel.bankAccount) }
    var accountName by remember { mutableStateOf(viewModel.bankName) }
    // This holds either a load error or a save error, since both paths copy viewModel.errorMessage
    // into it.
    var saveError by remember { mutableStateOf<String?>(null) }
    var isSaving by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }
    // While this is true, the delete button is disabled and shows the deleting label.
    var isDeleting by remember { mutableStateOf(false) }
    // A non-null value here is what opens the delete-failure dialog.
    var deleteErrorMessage by remember { mutableStateOf<String?>(null) }
    // Coroutines launched from this scope are cancelled when the screen leaves composition, which
    // also cancels any save or delete still running.
    val scope = rememberCoroutineScope()
    val copy =
        ProfileCopy(
            navTitle = stringResource(R.string.profile_nav_title),
            heading = stringResource(R.string.profile_heading),
            visibilityHint = stringResource(R.string.profile_visibility_hint),
            accountNumberLabel = stringResource(R.string.profile_account_number_label),
            accountNumberPlaceholder = stringResource(R.string.profile_account_number_placeholder),
            accountNameLabel = stringResource(R.string.profile_account_name_label),
            accountNamePlaceholder = stringResource(R.string.profile_account_name_placeholder),
            save = stringResource(R.string.profile_save),
            saving = stringResource(R.string.profile_saving),
            cancel = stringResource(R.string.profile_cancel),
            deleteAccount = stringResource(R.string.profile_delete_account),
            deletingAccount = stringResource(R.string.profile_deleting_account),
            deleteAccountTitle = stringResource(R.string.profile_delete_account_title),
            deleteAccountMessage = stringResource(R.string.profile_delete_account_message),
            deleteAccountConfirm = stringResource(R.string.profile_delete_account_confirm),
            deleteAccountCancel = stringResource(R.string.profile_delete_account_cancel),
        )
    // This is reassigned during every composition, so the ViewModel's error text follows the
    // current resources. It is set before the LaunchedEffect below runs, because effects run only
    // after composition.
    viewModel.errorCopy =
        ProfileErrorCopy(
            loadFailed = stringResource(R.string.profile_error_load_failed),
            bankDetailsRequired = stringResource(R.string.profile_error_bank_details_required),
            saveFailed = stringResource(R.string.profile_error_save_failed),
            unknown = stringResource(R.string.profile_error_unknown),
        )

    // This is keyed on the ViewModel, so it runs once per instance and not on recomposition. The
    // reads after load() copy whatever load left in the ViewModel, including an error, into the
    // form.
    LaunchedEffect(viewModel) {
        viewModel.load()
        accountNumber = viewModel.bankAccount
        accountName = viewModel.bankName
        saveError = viewModel.errorMessage
    }

    // The outer column carries the theme background and a test tag for the whole screen.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .background(PopTheme.colors.background)
                .padding(20.dp)
                .testTag("profile.screen"),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = copy.navTitle,
                modifier = Modifier.testTag("profile.navTitle"),
                color = PopTheme.colors.ink,
                style = PopTheme.typography.h1,
            )
            // The Ghost cancel button leaves without saving.
            PopButton(
                onClick = onDone,
                modifier = Modifier.testTag("profile.cancel"),
                variant = PopButtonVariant.Ghost,
            ) {
                Text(text = copy.cancel)
            }
        }

        // This card only shows the heading and the visibility hint and holds no input.
        PopCard(
            modifier = Modifier.fillMaxWidth(),
            containerColor = PopTheme.colors.vote,
            borderWidth = PopTheme.stroke.bold,
            cornerRadius = PopTheme.radius.lg,
            shadowOffset = PopTheme.shadow.card,
        ) {
            Text(
                text = copy.heading,
                color = PopTheme.colors.ink,
                style = PopTheme.typography.h2,
                modifier = Modifier.testTag("profile.heading"),
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = copy.visibilityHint,
                color = PopTheme.colors.ink.copy(alpha = 0.8f),
                style = PopTheme.typography.body2,
                modifier = Modifier.testTag("profile.visibilityHint"),
            )
        }

        Column(modifier = Modifier.fillMaxWidth()) {
            // The account number is shown masked. Each change updates local state for display and
            // the ViewModel so that save() sees the current input.
            ProfileField(
                value = accountNumber,
                onValueChange = {
                    accountNumber = it
                    viewModel.bankAccount = it
                },
                label = copy.accountNumberLabel,
                placeholder = copy.accountNumberPlaceholder,
                tag = "profile.accountNumberField",
                isPassword = true,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Edits to the account name are mirrored into local state and the ViewModel in the
            // same way as the number.
            ProfileField(
                value = accountName,
                onValueChange = {
                    accountName = it
                    viewModel.bankName = it
                },
                label = copy.accountNameLabel,
                placeholder = copy.accountNamePlaceholder,
                tag = "profile.accountNameField",
            )
            // The error line and its spacer are added only when a message exists, so no empty gap
            // is left otherwise.
            saveError?.let { message ->
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = message,
                    color = PopTheme.colors.danger,
                    style = PopTheme.typography.body2,
                    modifier = Modifier.testTag("profile.errorMessage"),
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // isNotBlank treats whitespace as empty. For example, number "12345678" with name "
            // " leaves the button disabled, and so does any state while a save is running.
            val canSave =
                accountNumber.isNotBlank() &&
                    accountName.isNotBlank() &&
                    !isSaving

            PopButton(
                onClick = {
                    scope.launch {
                        // Setting this first disables the button and swaps its label to the saving
                        // text for as long as save() runs.
                        isSaving = true
                        viewModel.save()
                        // After saving, the fields and the error are re-read from the ViewModel,
                        // so the form shows what the ViewModel holds. The screen closes only when
                        // no error message remains.
                        accountNumber = viewModel.bankAccount
                        accountName = viewModel.bankName
                        saveError = viewModel.errorMessage
                        isSaving = false
                        if (saveError == null) onDone()
                    }
                },
                modifier = Modifier.fillMaxWidth().testTag("profile.saveButton"),
                enabled = canSave,
            ) {
                Text(
                    text = if (isSaving) copy.saving else copy.save,
                    color = Color.White,
                    style = PopTheme.typography.h3,
                )
            }
            Spacer(modifier = Modifier.height(16.dp))

            // This blocks only a repeat request while a delete is in progress; saving does not
            // affect it.
            val canDelete = !isDeleting
            PopButton(
                onClick = { showDeleteConfirm = true },
                modifier = Modifier.fillMaxWidth().testTag("profile.deleteAccountButton"),
                variant = PopButtonVariant.Ghost,
                enabled = canDelete,
            ) {
                Text(text = if (isDeleting) copy.deletingAccount else copy.deleteAccount)
            }
        }
    }

    // Tapping outside the dialog or pressing its cancel button only hides it and starts nothing.
    if (showDeleteConfirm) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            title = { Text(copy.deleteAccountTitle) },
            text = { Text(copy.deleteAccountMessage) },
            confirmButton = {
                PopButton(
                    onClick = {
                        showDeleteConfirm = false
                        isDeleting = true
                        scope.launch {
                            // The confirm handler hides the dialog and sets isDeleting before
                            // launching, so the delete button is disabled at once. Success is
                            // judged by didDeleteAccount, not by the error text.
                            viewModel.deleteAccount()
                            isDeleting = false
                            if (viewModel.didDeleteAccount) {
                                onDone()
                            } else {
                                // When didDeleteAccount is false, the ViewModel's message is
                                // copied here to open the failure dialog. A null message leaves
                                // the dialog closed.
                                deleteErrorMessage = viewModel.deleteErrorMessage
                            }
                        }
                    },
                    modifier = Modifier.testTag("profile.deleteAccountConfirm"),
                ) {
                    Text(copy.deleteAccountConfirm)
                }
            },
            dismissButton = {
                PopButton(
                    onClick = { showDeleteConfirm = false },
                    modifier = Modifier.testTag("profile.deleteAccountCancel"),
                    variant = PopButtonVariant.Ghost,
                ) {
                    Text(text = copy.deleteAccountCancel)
                }
            },
        )
    }

    // The failure dialog reuses the delete title. Both dismissal paths clear the local message and
    // call clearDeleteError, so the dialog stays closed after the next recomposition.
    deleteErrorMessage?.let { message ->
        AlertDialog(
            onDismissRequest = {
                deleteErrorMessage = null
                viewModel.clearDeleteError()
            },
            title = { Text(copy.deleteAccountTitle) },
            text = { Text(message) },
            confirmButton = {
                PopButton(
                    onClick = {
                        deleteErrorMessage = null
                        viewModel.clearDeleteError()
                    },
                ) {
                    Text(text = "OK")
                }
            },
        )
    }
}

/**
 * Wraps PopFormField at full width and passes the given tag through as its test tag, so each field
 * can be found in UI tests. Fields are unmasked unless isPassword is set.
 */
@Composable
private fun ProfileField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    tag: String,
    isPassword: Boolean = false,
) {
    PopFormField(
        label = label,
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = placeholder,
        testTag = tag,
        isPassword = isPassword,
    )
}
