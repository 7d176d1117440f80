package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Attendee

/**
 * Add-payer dropdown menu items: one row per addable payer. Selecting a row adds that attendee
 * as a payer with a paid amount of 0 and closes the menu.
 */
@Composable
internal fun ColumnScope.AddPayerMenuItems(
    addablePayers: List<Attendee>,
    payments: MutableState<Map<String, Int>>,
    onAttendeeSettleChange: (String, Boolean, Int) -> Unit,
    showAddPayerMenu: MutableState<Boolean>,
) {
    // An empty list shows no items. On click, the entry is written locally before the callback,
    // which always reports attended as true and 0. Re-adding an existing id resets its amount to
    // 0.
    addablePayers.forEach { attendee ->
        DropdownMenuItem(
            text = {
                Text(
                    text = attendee.displayName,
                    color = PopTheme.colors.ink,
                    style = PopTheme.typography.body1,
                )
            },
            onClick = {
                payments.value = payments.value + (attendee.id to 0)
                onAttendeeSettleChange(attendee.id, true, 0)
                showAddPayerMenu.value = false
            },
            modifier = Modifier.testTag("settle.addPayer.${attendee.id}"),
        )
    }
}
