/*
 * Click handler for a sharer row: it removes the attendee's id from the shared selection if the
 * row was selected when composed, and adds it otherwise.
 */
package com.daldatix.app.feature.planning.components

import androidx.compose.runtime.MutableState
import com.daldatix.app.domain.models.Attendee

internal class OrderItemSheetSharerToggle(
    private val isSelected: Boolean,
    private val attendee: Attendee,
    private val selectedSharers: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        selectedSharers.value = if (isSelected) {
            selectedSharers.value - attendee.id
        } else {
            selectedSharers.value + attendee.id
        }
    }
}
