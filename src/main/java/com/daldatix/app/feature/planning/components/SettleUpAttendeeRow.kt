package com.daldatix.app.feature.planning.components

import com.daldatix.app.core.utils.MoneyParser
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Attendee

/**
 * One row per attendee: the name fills the leftover width and the paid field is fixed. Typing
 * updates local state on every keystroke, but the settle callback fires only when the field loses
 * focus.
 */
@Composable
internal fun ColumnScope.SettleUpAttendeeRow(
    attendee: Attendee,
    paidText: MutableState<String>,
    payments: MutableState<Map<String, Int>>,
    attended: Boolean,
    amountFieldLabel: String,
    onAttendeeSettleChange: (String, Boolean, Int) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = attendee.displayName,
            modifier = Modifier.weight(1f),
            color = PopTheme.colors.ink,
            style = PopTheme.typography.body1,
        )
        // Tracks whether the money field currently holds focus, reset per attendee.
        val moneyFocus = remember(attendee.id) { mutableStateOf(false) }
        // Fixed 120dp width keeps the fields aligned across rows whatever the name length.
        Box(
            modifier = Modifier
                .width(120.dp)
                .testTag("settle.paidContainer.${attendee.id}"),
            contentAlignment = Alignment.TopStart,
        ) {
            CompactMoneyField(
                value = paidText.value,
                onValueChange = rememberPaidAmountChanged(
                    attended = attended, attendee = attendee, paidText = paidText, payments = payments,
                ),
                label = amountFieldLabel,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("settle.paid.${attendee.id}")
                    .onFocusChanged(
                        rememberPaidFocusChanged(attendee, moneyFocus, paidText, attended, onAttendeeSettleChange),
                    ),
            )
        }
    }
}

/**
 * Keyed on every captured input so the lambda stays the same across recompositions and never
 * writes stale state.
 */
@Composable
private fun rememberPaidAmountChanged(
    attended: Boolean,
    attendee: Attendee,
    paidText: MutableState<String>,
    payments: MutableState<Map<String, Int>>,
): (String) -> Unit = remember(attended, attendee, paidText, payments) {
    { text ->
        paidText.value = text
        // Replaces this attendee's entry in a new map so the state change is seen. Text that isn't
        // an amount, such as "" or "abc", is stored as 0.
        payments.value = payments.value + (attendee.id to (MoneyParser.parse(text) ?: 0))
    }
}

@Composable
private fun rememberPaidFocusChanged(
    attendee: Attendee,
    moneyFocus: MutableState<Boolean>,
    paidText: MutableState<String>,
    attended: Boolean,
    onAttendeeSettleChange: (String, Boolean, Int) -> Unit,
): (FocusState) -> Unit = remember(attended, attendee, moneyFocus, paidText, onAttendeeSettleChange) {
    { fs ->
        // Report the paid amount once the field loses focus.
        if (!fs.isFocused && moneyFocus.value) {
            // Fires only on a focused-to-unfocused change, so an unfocused report while moneyFocus
            // is still false sends nothing. Unparsable text such as "" or "abc" is sent as 0.
            onAttendeeSettleChange(attendee.id, attended, MoneyParser.parse(paidText.value) ?: 0)
        }
        // Must run after the check above, which compares against the previous focus value.
        moneyFocus.value = fs.isFocused
    }
}
