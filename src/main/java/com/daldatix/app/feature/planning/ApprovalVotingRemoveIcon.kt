package com.daldatix.app.feature.planning

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.daldatix.app.designsystem.theme.PopTheme

// Delete icon of an approval suggestion, labelled with the copy's remove text.
internal fun approvalVotingRemoveIcon(copy: PlanningVotingCopy): @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = copy.removeSuggestion,
        tint = PopTheme.colors.danger
    )
}
