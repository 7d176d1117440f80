/*
 * Supplies two stateless Compose pieces for the order sheet, plus constants its rows share. One is
 * an attendee row that stacks text beside trailing content from the caller. The other is a
 * single-line money field with a decimal keyboard. Neither keeps state, so the caller owns the
 * field's text and any parsing of it.
 */
package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.daldatix.app.designsystem.theme.PopTheme

/** Test tags shared by the order sheet's rows. */
internal object TestTags {
    const val ORDER_SHARER_ITEM_PREFIX = "order.sharer."
}

/** Caption under a sharer who is selected. */
internal const val SharerSelectedCaption = "Sharing"

/** An attendee's row: name, subtitle and an optional caption, with trailing content at the end. */
@Composable
internal fun AttendeeListItem(
    name: String,
    subtitle: String,
    caption: String?,
    trailingContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives the text column all the width the trailing content leaves, so a long
        // name wraps instead of pushing the trailing content off the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(text = name, color = PopTheme.colors.ink, style = PopTheme.typography.body1)
            Text(
                text = subtitle,
                color = PopTheme.colors.textMuted,
                style = PopTheme.typography.body2,
            )
            // A null caption adds no third line; a caption that is present is drawn in the plan
            // colour.
            caption?.let {
                Text(text = it, color = PopTheme.colors.plan, style = PopTheme.typography.caption)
            }
        }
        trailingContent()
    }
}

/** A small single-line field for an amount in dollars, labelled inside. */
@Composable
internal fun CompactMoneyField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    // Typing only shows if the caller feeds each string from onValueChange back in as value. The
    // decimal keyboard does not block other characters.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        textStyle = PopTheme.typography.body1,
    )
}
