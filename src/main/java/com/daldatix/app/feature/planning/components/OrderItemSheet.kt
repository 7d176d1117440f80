/*
 * Shows a modal bottom sheet form for a dish's name, price, quantity and the attendees who share
 * it. The form starts blank for a new dish or is filled from an existing OrderItem. Edits live in
 * remembered Compose state, so each keystroke or tap recomposes the form, re-parses the price and
 * recomputes whether submitting is allowed. On confirm, the current values go to onSave as name,
 * price in cents, quantity and sharer ids. Each attendee row hands its clicks to
 * OrderItemSheetSharerToggle and its accessibility semantics to OrderItemSheetSharerLabel.
 */
package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview

import com.daldatix.app.core.utils.MoneyFormatter
import com.daldatix.app.core.utils.MoneyParser
import com.daldatix.app.designsystem.components.FormSheetConfirm
import com.daldatix.app.designsystem.components.FormSheetScaffold
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.feature.planning.R
import com.daldatix.app.feature.planning.defaultSharerAttendeeIds

/**
 * Bottom sheet for adding a new dish to the order or editing an existing one.
 */
@Composable
fun OrderItemSheet(
    item: OrderItem?,
    attendees: List<Attendee>,
    initialName: String = "",
    initialPriceCents: Int? = null,
    initialSharerIds: List<String>? = null,
    errorMessage: String? = null,
    onSave: (String, Int, Int, List<String>) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on the item id and initialName, so switching to another dish or another prefilled name
    // discards typed text; an existing item's name takes precedence over initialName.
    var name by remember(item?.id, initialName) { mutableStateOf(item?.name ?: initialName) }
    // Price is held as raw text so partial input can be typed. It is seeded from the item's cents,
    // else from initialPriceCents, else left empty.
    var priceText by remember(item?.id, initialPriceCents) {
        mutableStateOf(
            when {
                item != null -> MoneyFormatter.editableString(item.priceCents)
                initialPriceCents != null -> MoneyFormatter.editableString(initialPriceCents)
                else -> ""
            }
        )
    }
    // Keyed only on the item id, so quantity starts at the item's quantity or 1 and is not reset
    // by changes to the prefill arguments.
    var quantity by remember(item?.id) { mutableIntStateOf(item?.quantity ?: 1) }
    // The MutableState object itself is kept so that OrderItemSheetSharerToggle can write to it.
    // The starting set is the item's sharers, then initialSharerIds, then
    // defaultSharerAttendeeIds; a new attendees list also resets the selection.
    val selectedSharersState = remember(item?.id, initialSharerIds, attendees) {
        mutableStateOf(
            item?.sharerAttendeeIds?.toSet()
                ?: initialSharerIds?.toSet()
                ?: defaultSharerAttendeeIds(attendees).toSet()
        )
    }
    var selectedSharers by selectedSharersState
    val title = stringResource(
        if (item == null) {
            R.string.order_add_dish
        } else {
            R.string.order_edit_dish
        }
    )
    val nameLabel = stringResource(R.string.order_dish_name)
    val priceLabel = stringResource(R.string.order_dish_price)
    val quantityLabel = stringResource(R.string.order_dish_quantity)
    val decreaseQuantityLabel = stringResource(R.string.order_decrease_quantity)
    val increaseQuantityLabel = stringResource(R.string.order_increase_quantity)
    val sharersLabel = stringResource(R.string.order_dish_sharers)
    val shareByAllLabel = stringResource(R.string.order_share_by_all)
    val submitLabel = stringResource(
        if (item == null) {
            R.string.planning_add
        } else {
            R.string.order_save
        }
    )
    val cancelLabel = stringResource(R.string.planning_cancel)
    val adultLabel = stringResource(R.string.dependent_category_adult)
    val teenLabel = stringResource(R.string.dependent_category_teen)
    val childLabel = stringResource(R.string.dependent_category_child)
    val attendeeCategoryCopy = OrderAttendeeCategoryCopy(adultLabel, teenLabel, childLabel)

    val parsedPriceCents = MoneyParser.parse(priceText)
    // Submitting needs a non-blank name, a price that parses to more than zero cents and at least
    // one sharer. For example, an empty sharer set keeps the button disabled even when the name
    // and price are valid.
    val canSubmit = name.isNotBlank() &&
        parsedPriceCents != null &&
        parsedPriceCents > 0 &&
        selectedSharers.isNotEmpty()
    // skipPartiallyExpanded opens the sheet straight to full height with no half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The sheet adds a transparent container and no drag handle of its own. testTagsAsResourceId
    // exposes test tags such as order.submit and order.sharer ids to UI automation as resource
    // ids.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.Transparent,
        dragHandle = null,
        modifier = Modifier.semantics { testTagsAsResourceId = true }
    ) {
        FormSheetScaffold(
            title = title,
            cancelLabel = cancelLabel,
            onDismissRequest = onDismiss,
            modifier = Modifier.navigationBarsPadding(),
            confirm = FormSheetConfirm(
                label = submitLabel,
                isEnabled = canSubmit,
                accessibilityIdentifier = "order.submit",
                action = {
                    if (canSubmit) {
                        // Reached only while canSubmit holds, which already guarantees a non-null
                        // price above zero, so the 0 fallback is never passed on. Sharers are
                        // handed over in the set's iteration order.
                        onSave(
                            name,
                            parsedPriceCents ?: 0,
                            quantity,
                            selectedSharers.toList()
                        )
                    }
                    false
                }
            )
        ) {
            Column {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text(nameLabel) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = priceText,
                    onValueChange = { priceText = it },
                    label = { Text(priceLabel) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // The error text comes only from the caller; editing the fields does not clear it.
                if (errorMessage != null) {
                    Text(text = errorMessage, color = MaterialTheme.colorScheme.error)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = quantityLabel, modifier = Modifier.weight(1f))
                    // Decreasing is clamped at 1, so tapping minus at quantity 1 leaves 1;
                    // increasing has no upper bound.
                    TextButton(
                        onClick = { quantity = (quantity - 1).coerceAtLeast(1) },
                        modifier = Modifier.semantics { contentDescription = decreaseQuantityLabel }
                    ) {
                        Text("-")
                    }
                    Text(text = quantity.toString())
                    TextButton(
                        onClick = { quantity += 1 },
                        modifier = Modifier.semantics { contentDescription = increaseQuantityLabel }
                    ) {
                        Text("+")
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = sharersLabel, modifier = Modifier.weight(1f))
                    // Replaces the selection with every attendee id, including ids deselected
                    // earlier.
                    TextButton(onClick = { selectedSharers = attendees.map { it.id }.toSet() }) {
                        Text(shareByAllLabel)
                    }
                }
                // Rows appear in list order. With an empty list no rows are drawn, and submitting
                // then depends on the seeded selection being non-empty.
                attendees.forEach { attendee ->
                    val isSelected = attendee.id in selectedSharers
                    val categoryLabel = orderAttendeeCategoryLabel(attendee.category, attendeeCategoryCopy)
                    // The whole row is the click target. The checkbox has no onCheckedChange, so
                    // it only shows state, and mergeDescendants folds it and the text into one
                    // accessibility node. The toggle captures isSelected from this composition;
                    // writing the state recomposes the row with a fresh toggle.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                onClick = OrderItemSheetSharerToggle(isSelected, attendee, selectedSharersState)
                            )
                            .semantics(
                                mergeDescendants = true,
                                properties = OrderItemSheetSharerLabel(attendee, categoryLabel)
                            )
                    ) {
                        Checkbox(checked = isSelected, onCheckedChange = null)
                        Text(text = "${attendee.displayName} $categoryLabel")
                    }
                }
            }
        }
    }
}

/**
 * Because the when is used as an expression it must be exhaustive, so each AttendeeCategory maps
 * to exactly one of the three localized strings.
 */
internal fun orderAttendeeCategoryLabel(
    category: AttendeeCategory,
    copy: OrderAttendeeCategoryCopy,
): String {
    return when (category) {
        AttendeeCategory.ADULT -> copy.adult
        AttendeeCategory.TEEN -> copy.teen
        AttendeeCategory.CHILD -> copy.child
    }
}

@Preview(showBackground = true)
@Composable
fun OrderItemSheetPreview() {
    // With no item and no attendees, the preview shows an empty add form with no sharer rows.
    PopTheme {
        OrderItemSheet(
            item = null,
            attendees = emptyList(),
            onSave = { _, _, _, _ -> },
            onDismiss = {}
        )
    }
}
