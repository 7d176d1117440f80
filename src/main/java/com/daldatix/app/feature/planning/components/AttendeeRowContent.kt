package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Attendee

/**
 * One attendee row inside a card: the display name fills the remaining width (via a
 * [Modifier.weight] on the label) and a [Switch] trails it. The switch drives attendance.
 */
@Composable
internal fun ColumnScope.AttendeeRowContent(
    attendee: Attendee,
    attended: Boolean,
    payments: MutableState<Map<String, Int>>,
    attendedAttendeeIds: MutableState<Set<String>>,
    onAttendeeSettleChange: (attendeeId: String, attended: Boolean, amountPaidCents: Int) -> Unit,
) {
  // The switch handler reads the prior payment before any state changes, so it reports the old
  // amount. A non-dependent switched off keeps its entry, e.g. 1250, yet reports 0. A dependent
  // switched on reports 1250 even though its entry was just removed.
  Row(
      modifier = Modifier.fillMaxWidth(),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    // weight(1f) gives the name all width left after the switch and the 12.dp gap, so a long name
    // narrows itself instead of pushing the switch off the row.
    Text(
        text = attendee.displayName,
        style = PopTheme.typography.body1,
        color = PopTheme.colors.ink,
        modifier = Modifier.weight(1f),
    )
    // The Row itself is not clickable; only the Switch toggles attendance.
    Switch(
        checked = attended,
        onCheckedChange = { makeAttended ->
          val previouslyPaidFromRow = payments.value[attendee.id] ?: 0
          attendedAttendeeIds.value =
              if (makeAttended) attendedAttendeeIds.value + attendee.id
              else attendedAttendeeIds.value - attendee.id
          // A dependent's amount is dropped on every toggle; the change reports the
          // previous amount only while the row is attended (else 0).
          payments.value =
              if (attendee.isDependent) payments.value - attendee.id else payments.value
          onAttendeeSettleChange(
              attendee.id,
              makeAttended,
              if (makeAttended) previouslyPaidFromRow else 0
          )
        },
        modifier = Modifier.testTag("settle.attendanceToggle.${attendee.id}"),
        colors =
            SwitchDefaults.colors(
                checkedTrackColor = PopTheme.colors.settled,
                checkedThumbColor = PopTheme.colors.surface,
                checkedBorderColor = PopTheme.colors.settled,
                uncheckedTrackColor = PopTheme.colors.surface,
                uncheckedThumbColor = PopTheme.colors.ink,
                uncheckedBorderColor = PopTheme.colors.ink,
            ),
    )
  }
}
