package com.daldatix.app.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.balooFamily
import com.daldatix.app.designsystem.theme.popBorder

/**
 * Segmented switch: labels in Baloo Bold 15sp, the active segment
 * filled with [selectedColor].
 *
 * @param selectedColor overrides the active segment's fill; default — `primary`.
 */
@Composable
public fun PopSegmented(
    labels: List<String>,
    selectedIndex: Int,
    onSelectionChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    selectedColor: Color = PopTheme.colors.primary,
    optionTestTags: List<String>? = null,
) {
    // Container: background(surface), popBorder hairline, padding(4), clip radius.md.
    // Segments share the width equally through Modifier.weight(1f); minimum height 44.dp.
    // The caller's modifier comes first. Background and border use the outer bounds. The 4.dp
    // padding insets the segments, and the clip after it rounds only the inner area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(PopTheme.colors.surface, RoundedCornerShape(PopTheme.radius.md))
            .popBorder(PopTheme.stroke.hairline, PopTheme.colors.ink, PopTheme.radius.md)
            .padding(4.dp)
            .clip(RoundedCornerShape(PopTheme.radius.md)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A selectedIndex outside the label range highlights no segment. Empty labels give an
        // empty bordered bar. A short optionTestTags list leaves the extra segments untagged.
        labels.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            // Clipping before background and clickable keeps both the fill and the ripple inside
            // rounded corners. Tapping the active segment still reports its index.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp)
                    .clip(RoundedCornerShape(PopTheme.radius.md))
                    .background(
                        if (selected) selectedColor else Color.Transparent,
                        RoundedCornerShape(PopTheme.radius.md),
                    )
                    .clickable { onSelectionChange(index) }
                    // Optional testTag of the segment, by its index.
                    .then(optionTestTags?.getOrNull(index)?.let { Modifier.testTag(it) } ?: Modifier),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    style = PopTheme.typography.body.copy(
                        fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = balooFamily,
                    ),
                    color = if (selected) PopTheme.colors.onPrimary else PopTheme.colors.textMuted,
                )
            }
        }
    }
}
