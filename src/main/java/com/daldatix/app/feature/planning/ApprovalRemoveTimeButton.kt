/*
 * Renders a delete icon button for removing a time-slot suggestion, emitted only when
 * canRemoveTimeSuggestion returns true for this dinner, slot and current user. A click hands the
 * slot id to the caller's callback. The class keeps no state, mirrors the place removal button,
 * and invoke must run inside a composable context.
 */
package com.daldatix.app.feature.planning

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.TimeSlot

internal class ApprovalRemoveTimeButton(
    private val dinner: Dinner,
    private val slot: TimeSlot,
    private val currentUserId: String,
    private val onRemoveTimeSuggestion: (String) -> Unit,
    private val copy: PlanningVotingCopy,
) {
    @Composable
    operator fun invoke() {
        // When the check is false nothing is emitted, and no empty slot is left in the layout.
        if (canRemoveTimeSuggestion(dinner, slot, currentUserId)) {
            // The tag includes the slot id, so each slot gets its own tag; id t3 gives
            // planning.time.remove.t3.
            IconButton(
                modifier = Modifier.testTag("planning.time.remove.${slot.id}"),
                onClick = { onRemoveTimeSuggestion(slot.id) },
            ) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = copy.removeSuggestion,
                    tint = PopTheme.colors.danger,
                )
            }
        }
    }
}
