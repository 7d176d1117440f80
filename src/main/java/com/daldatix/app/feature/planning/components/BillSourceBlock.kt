/*
 * Renders the bill-source section of planning. A two-option segmented switch picks between
 * itemized and quick-receipt entry. In quick-receipt mode it also shows a typed total field, proof
 * attachment controls, an OCR suggestion, and the active total with a remove button. The
 * composable keeps only a local text draft; mode, totals, upload and OCR state all arrive as
 * parameters, and every user action leaves through a callback, so the caller owns that state. A
 * validation line at the bottom shows totalError first, else a confirmation-required message when
 * quick-receipt mode has no positive active total.
 */
package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.daldatix.app.core.utils.MoneyFormatter
import com.daldatix.app.core.utils.MoneyParser
import com.daldatix.app.designsystem.components.PopSegmented
import com.daldatix.app.designsystem.components.SectionLabel
import com.daldatix.app.designsystem.components.SekTextField
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.ReceiptOcrStatus
import com.daldatix.app.feature.planning.R

/**
 * Amounts are Int values passed through MoneyFormatter and MoneyParser. activeTotal is what gets
 * displayed and validated, while total only seeds the editable draft text.
 */
@Composable
fun BillSourceBlock(
    mode: BillEntryMode,
    total: Int?,
    activeTotal: Int,
    proofPath: String? = null,
    ocrTotal: Int? = null,
    ocrStatus: ReceiptOcrStatus? = null,
    isUploading: Boolean = false,
    showUseOcrTotal: Boolean = false,
    proofError: String? = null,
    totalError: String? = null,
    onModeChange: (BillEntryMode) -> Unit,
    onSaveTotal: (Int) -> Unit,
    onClearTotal: () -> Unit,
    onAddProof: () -> Unit = {},
    onUseOcrTotal: () -> Unit = {},
    onRetryProof: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Keyed on total, so whenever the caller passes a different total the field text resets to
    // MoneyFormatter.editableString of it, or to empty when total is null. If the caller echoes a
    // saved value back as total, the draft is rebuilt from the formatter and may differ from what
    // was typed.
    var draft by remember(total) { mutableStateOf(total?.let { MoneyFormatter.editableString(it) }.orEmpty()) }
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionLabel(stringResource(R.string.bill_source))
        // Index 1 maps to QUICK_RECEIPT and index 0 to any other mode; the callback maps 1 back to
        // QUICK_RECEIPT and anything else to ITEMIZED, so the label order must match these
        // indexes.
        PopSegmented(
            labels = listOf(
                stringResource(R.string.bill_itemized),
                stringResource(R.string.bill_quick_receipt),
            ),
            selectedIndex = if (mode == BillEntryMode.QUICK_RECEIPT) 1 else 0,
            onSelectionChange = {
                onModeChange(if (it == 1) BillEntryMode.QUICK_RECEIPT else BillEntryMode.ITEMIZED)
            },
            modifier = Modifier.testTag("billMode.segmented"),
            selectedColor = PopTheme.colors.primary,
            optionTestTags = listOf("billMode.itemized", "billMode.quickReceipt"),
        )
        // Nothing in this branch renders in itemized mode; only the validation text below does,
        // and there it can show only totalError.
        if (mode == BillEntryMode.QUICK_RECEIPT) {
            // The draft always takes the raw text, but onSaveTotal fires only when MoneyParser
            // yields a value above zero. Empty, unparseable, zero or negative input changes the
            // text without saving, so the caller keeps its previous total.
            SekTextField(
                value = draft,
                onValueChange = { value ->
                    draft = value
                    MoneyParser.parse(value)?.takeIf { it > 0 }?.let(onSaveTotal)
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(R.string.quick_receipt_total),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                testTag = "quickReceipt.totalField",
            )
            Text(
                text = stringResource(R.string.quick_receipt_total_hint),
                color = PopTheme.colors.textMuted,
                style = PopTheme.typography.body2,
            )
            // Without a proof the button offers to add one; with a proof it offers to replace it.
            // Both call the same onAddProof and are disabled while isUploading is true.
            if (proofPath == null) {
                TextButton(
                    onClick = onAddProof,
                    enabled = !isUploading,
                    modifier = Modifier.testTag("quickReceipt.proof.add"),
                ) {
                    Text(stringResource(R.string.quick_receipt_proof_add))
                }
            } else {
                // The attached state is shown as a text label carrying the thumbnail test tag, not
                // as an image of the proof.
                Column(verticalArrangement = Arrangement.spacedBy(2.dp), modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(R.string.quick_receipt_proof_attached),
                        color = PopTheme.colors.ink,
                        style = PopTheme.typography.body2,
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("quickReceipt.proof.thumbnail"),
                    )
                    TextButton(
                        onClick = onAddProof,
                        enabled = !isUploading,
                        modifier = Modifier.testTag("quickReceipt.proof.replace"),
                    ) {
                        Text(stringResource(R.string.quick_receipt_proof_replace))
                    }
                }
            }
            // The uploading notice does not depend on proofPath, so it appears together with
            // either the add or the replace button.
            if (isUploading) {
                Text(
                    text = stringResource(R.string.quick_receipt_proof_uploading),
                    color = PopTheme.colors.textMuted,
                    style = PopTheme.typography.body2,
                    modifier = Modifier.testTag("quickReceipt.proof.uploading"),
                )
            }
            // A non-null proofError shows the message with a retry button; that button is not
            // disabled during upload.
            proofError?.let { message ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = message,
                        color = PopTheme.colors.danger,
                        style = PopTheme.typography.body2,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("quickReceipt.proof.error"),
                    )
                    TextButton(
                        onClick = onRetryProof,
                    ) {
                        Text(stringResource(R.string.action_retry))
                    }
                }
            }
            // A null status is handled exactly like NOT_RUN and renders nothing.
            when (ocrStatus) {
                ReceiptOcrStatus.FOUND -> {
                    // FOUND with a null ocrTotal renders nothing, because the whole suggestion
                    // depends on having an amount.
                    ocrTotal?.let { suggested ->
                        val formattedOcrTotal = MoneyFormatter.formatNzd(suggested)
                        // Only when showUseOcrTotal is true can the user apply the suggestion;
                        // otherwise the amount is shown with an organizer-only note. Both paths
                        // use the suggestion test tag, on the amount here and on the note in the
                        // else branch.
                        if (showUseOcrTotal) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = formattedOcrTotal,
                                    color = PopTheme.colors.ink,
                                    style = PopTheme.typography.body2,
                                    modifier = Modifier
                                        .weight(1f)
                                        .testTag("quickReceipt.ocr.suggestion"),
                                )
                                TextButton(
                                    onClick = onUseOcrTotal,
                                    modifier = Modifier.testTag("quickReceipt.ocr.useTotal"),
                                ) {
                                    // The formatted amount fills a format argument in the button
                                    // label, so the label and the suggestion text show the same
                                    // string.
                                    Text(
                                        stringResource(R.string.quick_receipt_ocr_use_total, formattedOcrTotal),
                                    )
                                }
                            }
                        } else {
                            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                Text(
                                    text = formattedOcrTotal,
                                    color = PopTheme.colors.ink,
                                    style = PopTheme.typography.body2,
                                )
                                Text(
                                    text = stringResource(R.string.quick_receipt_ocr_organizer_only),
                                    color = PopTheme.colors.textMuted,
                                    style = PopTheme.typography.body2,
                                    modifier = Modifier.testTag("quickReceipt.ocr.suggestion"),
                                )
                            }
                        }
                    }
                }

                // NOT_FOUND and FAILED share the suggestion test tag and differ only in text and
                // color (muted versus danger). Only one status branch runs, so at most one element
                // carries that tag.
                ReceiptOcrStatus.NOT_FOUND -> Text(
                    text = stringResource(R.string.quick_receipt_ocr_not_found),
                    color = PopTheme.colors.textMuted,
                    style = PopTheme.typography.body2,
                    modifier = Modifier.testTag("quickReceipt.ocr.suggestion"),
                )

                ReceiptOcrStatus.FAILED -> Text(
                    text = stringResource(R.string.quick_receipt_ocr_failed),
                    color = PopTheme.colors.danger,
                    style = PopTheme.typography.body2,
                    modifier = Modifier.testTag("quickReceipt.ocr.suggestion"),
                )

                ReceiptOcrStatus.NOT_RUN, null -> Unit
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Shows activeTotal, not the draft, so this figure can differ from the typed text
                // until the caller updates it.
                Text(
                    text = MoneyFormatter.formatNzd(activeTotal),
                    color = PopTheme.colors.ink,
                    style = PopTheme.typography.h2,
                    modifier = Modifier.testTag("quickReceipt.activeTotal"),
                )
                Spacer(Modifier.weight(1f))
                // The draft is cleared locally as well as through onClearTotal. If total was
                // already null, the remember key does not change and the text would otherwise stay
                // on screen.
                TextButton(
                    onClick = {
                        draft = ""
                        onClearTotal()
                    },
                    modifier = Modifier.testTag("quickReceipt.clear"),
                ) {
                    Text(stringResource(R.string.action_remove))
                }
            }
        }
        // totalError always takes precedence. Otherwise, quick-receipt mode with activeTotal at
        // zero or below shows the required message. Example: QUICK_RECEIPT, activeTotal 0 and no
        // totalError gives the confirm-required text, while ITEMIZED with activeTotal 0 shows
        // nothing.
        val validationError = totalError ?: if (mode == BillEntryMode.QUICK_RECEIPT && activeTotal <= 0) {
            stringResource(R.string.quick_receipt_confirm_required)
        } else {
            null
        }
        // Both error sources share one quickReceipt.error tag, so tests see a single error element
        // whichever source produced it.
        validationError?.let {
            Text(
                text = it,
                color = PopTheme.colors.danger,
                style = PopTheme.typography.body2,
                modifier = Modifier.testTag("quickReceipt.error"),
            )
        }
    }
}
