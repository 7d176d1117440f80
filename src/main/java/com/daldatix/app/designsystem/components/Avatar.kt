/*
 * Draws lettered circular avatars and a horizontal, overlapping stack of them. AvatarStack shows
 * the first maxVisible initials, each drawn by Avatar with the initial itself as the colour seed.
 * When initials are left out, it appends a count chip whose number comes from
 * AvatarStackOverflow.overflow. Both shapes use the same modifier chain and scale their font from
 * the size, so a change to one usually belongs in the other.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.balooFamily

/**
 * A circle avatar with the accent FILL (from a stable seed) and the ink BORDER, showing the
 * uppercased first character of the initial. [AvatarStack] renders a small group with overlap and a "+N" overflow chip.
 */
@Composable
public fun Avatar(
    initial: String,
    seed: String,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
) {
    // The fill is computed once so the background and the text colour picked by onAccent are based
    // on the same value.
    val fill = AvatarAccent.fill(seed)
    // Modifier order matters: size fixes the box, clip and background paint the circle, border
    // draws on top, and wrapContentSize comes last to centre the text in the sized box. The font
    // is 42% of the diameter, so 40.dp gives 16.8.sp. An empty initial shows no text.
    Text(
        text = initial.take(1).uppercase(),
        modifier =
            modifier
                .size(size)
                .clip(CircleShape)
                .background(fill, CircleShape)
                .border(PopTheme.stroke.bold, PopTheme.colors.ink, CircleShape)
                .wrapContentSize(),
        color = PopTheme.colors.onAccent(fill),
        style =
            PopTheme.typography.body.copy(
                fontSize = (size.value * 0.42f).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = balooFamily,
            ),
    )
}

@Composable
public fun AvatarStack(
    initials: List<String>,
    modifier: Modifier = Modifier,
    maxVisible: Int = 4,
    size: Dp = 40.dp,
    memberSizeTag: String? = null,
    overflowTextTag: String? = null,
) {
    // take clamps to the list length, so a list shorter than maxVisible shows every initial.
    // Duplicate initials get the same colour because each initial is its own seed.
    val visible = initials.take(maxVisible)
    val extra = AvatarStackOverflow.overflow(initials.size, maxVisible)
    // The negative spacing makes each circle overlap the previous one by 10.dp.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy((-10).dp),
    ) {
        // With a memberSizeTag, each avatar is tagged "<tag>.<index>"; without one, no tag is set.
        visible.forEachIndexed { index, initial ->
            Avatar(
                initial = initial,
                seed = initial,
                modifier = memberSizeTag?.let { Modifier.testTag("$it.$index") } ?: Modifier,
                size = size,
            )
        }
        // The chip appears only when there are more initials than maxVisible; for example, 6
        // initials with 4 visible gives "+2".
        if (extra > 0) {
            Text(
                text = "+$extra",
                modifier =
                    (overflowTextTag?.let { Modifier.testTag(it) } ?: Modifier)
                        .size(size)
                        .clip(CircleShape)
                        .background(PopTheme.colors.surface, CircleShape)
                        .border(PopTheme.stroke.bold, PopTheme.colors.ink, CircleShape)
                        .wrapContentSize(),
                color = PopTheme.colors.ink,
                style =
                    PopTheme.typography.body.copy(
                        fontSize = (size.value * 0.4f).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = balooFamily,
                    ),
            )
        }
    }
}
