/*
 * Renders one row of a lazy sharer list for the attendee at a given index, styled by whether that
 * attendee's id is in the shared selected set. The selected set decides the palette, the leading
 * marker and the toggle handler. Tapping the row runs an OrderItemSheetSharerToggle built from the
 * current selection flag, the attendee and the shared MutableState. The row merges its children's
 * semantics, so it is announced as one item carrying the name and category label.
 */
package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.popBorder
import com.daldatix.app.domain.models.Attendee

/** Row content for one attendee in the sharer list; tapping toggles the attendee's selection. */
internal class OrderItemSheetItemContent(
    private val items: List<Attendee>,
    private val attendeeCategoryCopy: OrderAttendeeCategoryCopy,
    private val selectedSharers: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must come from the same list the lazy list was given, or this lookup throws.
        val attendee = items[index]
        // Selection is matched by attendee id, and reading .value here subscribes this row to
        // changes in the shared set, so the row recomposes when the set changes.
        val selected = selectedSharers.value.contains(attendee.id)
        val categoryLabel = orderAttendeeCategoryLabel(attendee.category, attendeeCategoryCopy)
        val shape = RoundedCornerShape(PopTheme.radius.md)
        val container = if (selected) PopTheme.colors.plan else PopTheme.colors.surface
        val content = if (selected) PopTheme.colors.onPrimary else PopTheme.colors.ink
        val supporting = if (selected) {
            // The supporting line uses onPrimary at 86% alpha, so it stays a little dimmer than
            // the name on the selected background.
            PopTheme.colors.onPrimary.copy(alpha = 0.86f)
        } else {
            PopTheme.colors.textMuted
        }
        // selected is a key, so a new toggle is built whenever the row flips state; without it the
        // handler would keep a stale isSelected.
        val onToggle = remember(selectedSharers, selected, attendee) {
            OrderItemSheetSharerToggle(
                isSelected = selected,
                attendee = attendee,
                selectedSharers = selectedSharers,
            )
        }
        // The semantics lambda is remembered per attendee and label, so the same instance is
        // reused until the spoken text would change.
        val sharerSemantics: SemanticsPropertyReceiver.() -> Unit = remember(attendee, categoryLabel) {
            { contentDescription = "${attendee.displayName}, $categoryLabel" }
        }
        // Clip comes before background and clickable so the fill and the ripple stay inside the
        // rounded shape, and padding comes after clickable so the whole padded area is tappable.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(container, shape)
                .popBorder(
                    width = PopTheme.stroke.hairline,
                    color = PopTheme.colors.ink,
                    cornerRadius = PopTheme.radius.md,
                )
                .clickable(
                    onClick = onToggle,
                )
                .padding(12.dp)
                .semantics(mergeDescendants = true, properties = sharerSemantics),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (selected) {
                // The icon has no description of its own because the merged row description
                // already gives the name and category.
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = content,
                )
            } else {
                // The unselected marker is an empty 22dp hairline ring, the same size as the check
                // icon, so the text does not shift when selection toggles.
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .border(
                            width = PopTheme.stroke.hairline,
                            color = PopTheme.colors.textMuted,
                            shape = CircleShape,
                        ),
                )
            }
            Spacer(Modifier.width(10.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = attendee.displayName,
                    color = content,
                    style = PopTheme.typography.body1,
                )
                Text(
                    text = categoryLabel,
                    color = supporting,
                    style = PopTheme.typography.body2,
                )
            }
        }
    }
}
