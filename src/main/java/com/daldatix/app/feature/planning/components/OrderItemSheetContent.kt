/*
 * Renders the body of a sheet for editing one order item: name and price fields, a quantity
 * stepper, a share-by-all switch, a scrollable attendee list with checkboxes, a shared-by count
 * and an optional error line. The class keeps no state of its own. Every edit is written straight
 * into the MutableState holders passed to the constructor, so whoever created them sees each
 * change, and recomposition redraws from them. The set of sharer ids is read and written by the
 * switch, the per-row checkboxes and the count text, so each control reflects changes made through
 * the others. Call invoke() from inside a composable scope.
 */
package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.components.PopFormField
import com.daldatix.app.designsystem.components.PopStepper
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.feature.planning.R

/**
 * Bundles the labels and caller-owned state holders so the sheet content can be built once and
 * drawn with a plain call, as in OrderItemSheetContent(...)().
 */
internal class OrderItemSheetContent(
    private val nameLabel: String,
    private val nameState: androidx.compose.runtime.MutableState<String>,
    private val priceLabel: String,
    private val priceTextState: androidx.compose.runtime.MutableState<String>,
    private val attendees: List<Attendee>,
    private val errorMessage: String?,
    private val selectedSharersState: androidx.compose.runtime.MutableState<Set<String>>,
    private val quantityLabel: String,
    private val quantityState: androidx.compose.runtime.MutableIntState,
    private val decreaseQuantityLabel: String,
    private val increaseQuantityLabel: String,
    private val sharersLabel: String,
    private val shareByAllLabel: String,
    private val attendeeCategoryCopy: OrderAttendeeCategoryCopy,
) {
    /**
     * Lays the controls out top to bottom with 16dp gaps. Every value shown is read from a state
     * holder on each recomposition.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Each keystroke replaces nameState as typed; nothing is trimmed or validated here.
            PopFormField(
                label = nameLabel,
                value = nameState.value,
                onValueChange = { newValue -> nameState.value = newValue },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .testTag("order.nameFieldContainer"),
                testTag = "order.nameField",
            )

            // The price stays as raw text in priceTextState. The decimal keyboard is only a hint
            // and does not filter input, so the field can hold any string; turning it into a
            // number is left to whoever reads the state.
            PopFormField(
                label = priceLabel,
                value = priceTextState.value,
                onValueChange = { newValue -> priceTextState.value = newValue },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .testTag("order.priceFieldContainer"),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                testTag = "order.priceField",
            )

            // Recomputed on every recomposition. The isNotEmpty check keeps the switch off for an
            // empty attendee list, where all() alone would return true. For example, with
            // attendees a and b, a selection of {a} gives false and {a, b, x} gives true, since
            // extra ids are not checked.
            val allAttendeesSelected = attendees.isNotEmpty() && attendees.all { it.id in selectedSharersState.value }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = quantityLabel,
                    color = PopTheme.colors.ink,
                    style = PopTheme.typography.body1,
                )
                // The stepper works in Double, so the Int quantity is widened going in and
                // narrowed with toInt() coming back; toInt() drops any fractional part, so 3.0
                // becomes 3. The bounds passed are 1 to 99 with a step of 1.
                PopStepper(
                    value = quantityState.intValue.toDouble(),
                    onValueChange = { newValue -> quantityState.intValue = newValue.toInt() },
                    step = 1.0,
                    range = 1.0..99.0,
                    testTag = "order.quantityStepper",
                    decrementDescription = decreaseQuantityLabel,
                    incrementDescription = increaseQuantityLabel,
                )
            }

            // Separates the quantity row from the sharer section.
            HorizontalDivider(color = PopTheme.colors.ink.copy(alpha = 0.1f))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = sharersLabel,
                    color = PopTheme.colors.ink,
                    style = PopTheme.typography.h3,
                )

                // The whole label-and-switch row is the click target. Turning it on replaces the
                // selection with exactly the current attendee ids, which drops any id not in the
                // list. Turning it off clears the selection entirely. For example, {a} with
                // attendees a, b and c becomes {a, b, c} when turned on and {} when turned off.
                Row(
                    modifier =
                        Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .toggleable(
                                value = allAttendeesSelected,
                                onValueChange = { selected ->
                                    selectedSharersState.value =
                                        if (selected) attendees.map { it.id }.toSet() else emptySet()
                                },
                                role = Role.Switch,
                            ).testTag("order.shareByAll")
                            // Merge the label and the switch into a single accessibility node
                            .semantics(mergeDescendants = true) { }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = shareByAllLabel,
                        color = PopTheme.colors.primary,
                        style = PopTheme.typography.label,
                    )
                    // With onCheckedChange set to null the switch only displays the state, so taps
                    // reach the parent toggleable and the row keeps a single interactive node.
                    Switch(
                        checked = allAttendeesSelected,
                        onCheckedChange = null,
                        colors =
                            SwitchDefaults.colors(
                                checkedThumbColor = PopTheme.colors.onPrimary,
                                checkedTrackColor = PopTheme.colors.primary,
                                uncheckedThumbColor = PopTheme.colors.surface,
                                uncheckedTrackColor = PopTheme.colors.ink.copy(alpha = 0.32f),
                            ),
                    )
                }
            }

            // Caps the list at 200dp so a long attendee list scrolls inside the sheet instead of
            // pushing the count and error text further down.
            Box(
                modifier = Modifier.heightIn(max = 200.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                androidx.compose.foundation.lazy.LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Each row works out its own checked state from the shared id set.
                    items(attendees) { attendee ->
                        val selected = attendee.id in selectedSharersState.value
                        AttendeeListItem(
                            name = attendee.displayName,
                            subtitle =
                                orderAttendeeCategoryLabel(attendee.category, attendeeCategoryCopy),
                            caption = if (selected) SharerSelectedCaption else null,
                            trailingContent = {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Spacer(Modifier.width(8.dp))
                                    // Each toggle builds a new set with plus or minus and assigns
                                    // it, and that assignment triggers recomposition. Adding an id
                                    // that is already present, or removing one that is absent,
                                    // leaves the contents unchanged. Because allAttendeesSelected
                                    // is derived from the same set, checking the last unchecked
                                    // attendee turns the switch on.
                                    Checkbox(
                                        checked = selected,
                                        onCheckedChange = { newSelected ->
                                            selectedSharersState.value =
                                                if (newSelected) {
                                                    selectedSharersState.value + attendee.id
                                                } else {
                                                    selectedSharersState.value - attendee.id
                                                }
                                        },
                                        colors =
                                            CheckboxDefaults.colors(
                                                checkedColor = PopTheme.colors.primary,
                                                uncheckedColor = PopTheme.colors.ink.copy(alpha = 0.38f),
                                            ),
                                    )
                                }
                            },
                            modifier = Modifier.testTag("${TestTags.ORDER_SHARER_ITEM_PREFIX}${attendee.id}"),
                        )
                    }
                }
            }

            // Shows the size of the selection set, which counts the ids it holds rather than the
            // visible checked rows.
            Text(
                text = stringResource(R.string.order_shared_by_count, selectedSharersState.value.size),
                color = PopTheme.colors.ink.copy(alpha = 0.6f),
                style = PopTheme.typography.body2,
                modifier = Modifier.testTag("order.sharedByCount"),
            )

            // Adds 8dp on top of the column's 16dp spacing before the error line.
            Spacer(modifier = Modifier.height(8.dp))

            // Shown only when a message is supplied. A non-null empty string still adds an empty
            // text element.
            if (errorMessage != null) {
                Text(
                    text = errorMessage,
                    color = PopTheme.colors.danger,
                    style = PopTheme.typography.body,
                    modifier = Modifier.testTag("order.error"),
                )
            }
        }
    }
}
