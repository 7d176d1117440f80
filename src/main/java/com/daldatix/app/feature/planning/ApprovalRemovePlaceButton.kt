/*
 * Renders a delete icon button for removing a place suggestion from a dinner, emitted only when
 * canRemovePlaceSuggestion returns true for this dinner, place and current user. A click passes
 * the place id to the caller's callback. The class keeps no state of its own, and invoke must run
 * inside a composable context.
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
import com.daldatix.app.domain.models.Place

internal class ApprovalRemovePlaceButton(
    private val dinner: Dinner,
    private val place: Place,
    private val currentUserId: String,
    private val onRemovePlaceSuggestion: (String) -> Unit,
    private val copy: PlanningVotingCopy,
) {
    @Composable
    operator fun invoke() {
        // When the check is false nothing is emitted, so the row shows no gap where the button
        // would be.
        if (canRemovePlaceSuggestion(dinner, place, currentUserId)) {
            // The tag includes the place id, so each place gets its own tag; id p1 gives
            // planning.place.remove.p1.
            IconButton(
                modifier = Modifier.testTag("planning.place.remove.${place.id}"),
                onClick = { onRemovePlaceSuggestion(place.id) },
            ) {
                // The content description comes from the copy, so screen readers read the removal
                // label.
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = copy.removeSuggestion,
                    tint = PopTheme.colors.danger,
                )
            }
        }
    }
}
