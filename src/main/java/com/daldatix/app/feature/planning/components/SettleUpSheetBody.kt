/*
 * Renders the settle-up sheet body: a scrolling list of attendees, then payers, followed by an
 * add-payer button with its dropdown, a remaining-amount line, an optional block reason and, while
 * finalizing, a progress overlay. The attendance set, payment map and menu visibility are hoisted
 * MutableState owned by the caller, which rows and menu items read and write directly. Edits are
 * also reported upward through onAttendeeSettleChange. Remaining cents and all label strings
 * arrive already computed, so this composable only chooses colors and icons from them.
 */
package com.daldatix.app.feature.planning.components

import com.daldatix.app.core.utils.MoneyFormatter
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Attendee

/**
 * Every argument is supplied by the caller, and nothing here derives remainingCents or the labels.
 * Changing attendance or payments must go through the passed MutableState or the callback for the
 * sheet to reflect it.
 */
@Composable
internal fun SettleUpSheetBody(
    isFinalizing: Boolean,
    remainingCents: Int,
    blockReason: String?,
    attendedHeaderLabel: String,
    attendees: List<Attendee>,
    attendedAttendeeIds: MutableState<Set<String>>,
    payments: MutableState<Map<String, Int>>,
    onAttendeeSettleChange: (String, Boolean, Int) -> Unit,
    paidByHeaderLabel: String,
    payerRows: List<Attendee>,
    amountFieldLabel: String,
    addablePayers: List<Attendee>,
    showAddPayerMenu: MutableState<Boolean>,
    addPayerLabel: String,
    remainingLabel: String,
    finalizingLabel: String,
) {
    // The outer Box exists so the finalizing overlay can use matchParentSize and cover the whole
    // column, including the footer.
    Box(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // `fill = false` lets the list take only the space its content
            // needs while still scrolling once it no longer fits, so the
            // footer below stays on-screen.
            Box(modifier = Modifier.weight(1f, fill = false)) {
                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // section 1 - campers who attended
                    item { AttendedHeaderItem(attendedHeaderLabel)(this) }
                    // The attended flag is computed from attendedAttendeeIds.value during
                    // composition, so replacing the set recomposes these rows with updated flags.
                    items(attendees) { attendee ->
                        Column {
                            AttendeeRowContent(
                                attendee = attendee,
                                attended = attendedAttendeeIds.value.contains(attendee.id),
                                payments = payments,
                                attendedAttendeeIds = attendedAttendeeIds,
                                onAttendeeSettleChange = onAttendeeSettleChange,
                            )
                        }
                    }

                    // section 2 - who paid for what
                    item { PaidByHeaderItem(paidByHeaderLabel)(this) }
                    // A payer row always reports the payer as attended, so editing an amount never
                    // unmarks someone.
                    items(payerRows) { payer ->
                        val paidText = remember(payer.id) {
                            // Keyed on payer.id, the text state is created once per payer and
                            // reused across recompositions. It is seeded from payments, with a
                            // missing entry becoming the formatted string for 0. Later changes to
                            // payments do not reseed it while the id stays the same.
                            mutableStateOf(
                                MoneyFormatter.editableString(payments.value[payer.id] ?: 0),
                            )
                        }
                        Column {
                            // The remembered paidText is passed alongside payments, so the row
                            // holds the typed string separately from the stored amount.
                            SettleUpAttendeeRow(
                                attendee = payer,
                                paidText = paidText,
                                payments = payments,
                                attended = true,
                                amountFieldLabel = amountFieldLabel,
                                onAttendeeSettleChange = onAttendeeSettleChange,
                            )
                        }
                    }
                }
            }

            Box {
                // The color and the enabled flag both depend on addablePayers being non-empty, so
                // an empty list gives a dimmed, disabled button that cannot open the menu.
                val addPayerColor = if (addablePayers.isNotEmpty()) {
                    PopTheme.colors.plan
                } else {
                    PopTheme.colors.ink.copy(alpha = 0.4f)
                }
                TextButton(
                    onClick = { showAddPayerMenu.value = true },
                    modifier = Modifier.testTag("settle.addPayer"),
                    enabled = addablePayers.isNotEmpty(),
                ) {
                    AddPayerLabel(
                        addPayerColor = addPayerColor,
                        addPayerLabel = addPayerLabel,
                    )
                }
                // Placed in the same Box as the button, the menu is positioned relative to that
                // Box. Its visibility comes only from showAddPayerMenu, and dismissing it sets
                // that state back to false.
                DropdownMenu(
                    expanded = showAddPayerMenu.value,
                    onDismissRequest = { showAddPayerMenu.value = false },
                ) {
                    AddPayerMenuItems(
                        addablePayers = addablePayers,
                        payments = payments,
                        onAttendeeSettleChange = onAttendeeSettleChange,
                        showAddPayerMenu = showAddPayerMenu,
                    )
                }
            }

            Spacer(Modifier.height(8.dp))
            // Only an exact zero counts as settled. Any other value, such as 250 or -250, shows
            // the danger color.
            val remainingColor = if (remainingCents == 0) {
                PopTheme.colors.settled
            } else {
                PopTheme.colors.danger
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    modifier = Modifier.testTag("settle.remainingText"),
                    text = remainingLabel,
                    color = remainingColor,
                    style = PopTheme.typography.body1,
                )
                // The check icon appears only at exactly zero and has no content description.
                // Screen readers therefore get the remaining state from the label text.
                if (remainingCents == 0) {
                    Icon(
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier
                            .size(18.dp)
                            .testTag("settle.remainingCheck"),
                        tint = PopTheme.colors.settled,
                    )
                }
            }

            // The reason line is composed only when blockReason is non-null, and it is styled in
            // the danger color.
            blockReason?.let {
                Text(
                    text = it,
                    color = PopTheme.colors.danger,
                    style = PopTheme.typography.body2,
                )
            }
        }

        // Declared after the Column inside the Box, the overlay draws on top of it.
        // matchParentSize sizes it to the Box without changing the Box's own measured size.
        if (isFinalizing) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(PopTheme.colors.surface.copy(alpha = 0.72f)),
                contentAlignment = Alignment.Center,
            ) {
                // With no visible text next to the spinner, finalizingLabel is attached as its
                // content description for accessibility.
                CircularProgressIndicator(
                    modifier = Modifier
                        .testTag("settle.finalizingProgress")
                        .semantics { contentDescription = finalizingLabel },
                    color = PopTheme.colors.primary,
                )
            }
        }
    }
}
