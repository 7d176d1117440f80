/*
 * Shows the RSVP picker for one attendee: a heading with the supplied label, then a row holding
 * one PopButton for each RSVP entry. The button whose value equals attendee.rsvp is drawn solid
 * with white text, and the others are outlined with ink text. A tap reports the attendee id and
 * the chosen RSVP through onSetRSVP. The selection is not stored here, so the highlight moves only
 * after the caller recomposes this with an attendee that carries the new rsvp.
 */
package com.daldatix.app.feature.planning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.components.PopButton
import com.daldatix.app.designsystem.components.PopButtonVariant
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.RSVP

internal class AtTableRsvpContent(
    private val yourRsvpLabel: String,
    private val onSetRSVP: (String, RSVP) -> Unit,
    private val attendee: Attendee,
) {
    /**
     * As a ColumnScope extension it can only be called inside a Column block; the body ignores
     * that scope and opens its own nested Column.
     */
    @Composable
    fun ColumnScope.invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = yourRsvpLabel,
                style = PopTheme.typography.h3,
                color = PopTheme.colors.ink,
                modifier = Modifier.testTag("planning.rsvpLabel"),
            )
            Row(
                modifier = Modifier.testTag("planning.rsvpPicker"),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Buttons follow the enum's declaration order, and a new RSVP constant gets a
                // button with no further change; each test tag uses the entry's wireValue.
                RSVP.entries.forEach { rsvp ->
                    PopButton(
                        modifier = Modifier.testTag("planning.rsvp.${rsvp.wireValue}"),
                        variant = if (attendee.rsvp ==
                            rsvp
                        ) {
                            // At most one button is solid: the entry equal to attendee.rsvp.
                            PopButtonVariant.Solid
                        } else {
                            PopButtonVariant.Outline
                        },
                        onClick = { onSetRSVP(attendee.id, rsvp) },
                    ) {
                        // The text colour repeats the same equality test as the variant, so white
                        // text lands only on the solid button; change both together.
                        Text(
                            text = rsvpLabel(rsvp),
                            style = PopTheme.typography.body2,
                            color = if (attendee.rsvp == rsvp) Color.White else PopTheme.colors.ink,
                        )
                    }
                }
            }
        }
    }
}
