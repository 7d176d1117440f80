/*
 * Renders a horizontal numeric stepper with a minus button, the formatted current value and a plus
 * button. The composable keeps no state. Each tap computes value plus or minus step, clamps it
 * into range and passes it to onValueChange, so the caller must store the result and pass it back
 * as value before the display changes. Both buttons use one private helper that draws a bordered
 * rounded square and dims and disables it at its bound.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.balooFamily

/**
 * When testTag is given, the two buttons get the tags "<tag>.decrement" and "<tag>.increment"; the
 * value text gets no tag.
 */
@Composable
fun PopStepper(
    value: Double,
    onValueChange: (Double) -> Unit,
    step: Double,
    range: ClosedFloatingPointRange<Double>,
    modifier: Modifier = Modifier,
    formatter: (Double) -> String = PopStepperFormatter::trimmed,
    testTag: String? = null,
    decrementDescription: String? = null,
    incrementDescription: String? = null,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // With value 1.0, step 0.5 and range 0.0..2.0, minus stays enabled until the value reaches
        // 0.0, because 0.0 - 0.5 falls below the start.
        StepperButton(
            label = "-",
            background = PopTheme.colors.surface,
            // Small tolerance so floating-point drift doesn't disable a reachable bound
            enabled = value - step >= range.start - 1e-9,
            testTag = testTag?.let { "$it.decrement" },
            contentDescription = decrementDescription,
            onClick = {
                onValueChange((value - step).coerceIn(range.start, range.endInclusive))
            },
        )
        // The "tnum" setting gives the digits equal widths, and the 48 dp minimum width keeps the
        // buttons from moving as the value changes.
        Text(
            text = formatter(value),
            modifier = Modifier
                .widthIn(min = 48.dp)
                .wrapContentSize(),
            color = PopTheme.colors.ink,
            style = PopTheme.typography.headline.copy(
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = balooFamily,
                fontFeatureSettings = "tnum",
            ),
        )
        StepperButton(
            label = "+",
            background = PopTheme.colors.vote,
            enabled = value + step <= range.endInclusive + 1e-9,
            testTag = testTag?.let { "$it.increment" },
            contentDescription = incrementDescription,
            onClick = {
                onValueChange((value + step).coerceIn(range.start, range.endInclusive))
            },
        )
    }
}

/**
 * Modifier order matters here. Alpha wraps everything after it, so the whole button fades to 40%
 * when disabled. Clicks are handled after clip, so the press ripple stays inside the rounded
 * shape. The last wrapContentSize centers the label in the 40 dp box.
 */
@Composable
private fun StepperButton(
    label: String,
    background: Color,
    enabled: Boolean,
    testTag: String?,
    contentDescription: String?,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(PopTheme.radius.md)
    val testTagModifier = testTag?.let { Modifier.testTag(it) } ?: Modifier
    val contentDescriptionModifier = contentDescription?.let { Modifier.semantics { this.contentDescription = it } } ?: Modifier
    Text(
        text = label,
        modifier = testTagModifier
            .then(contentDescriptionModifier)
            .size(40.dp)
            .alpha(if (enabled) 1f else 0.4f)
            .clip(shape)
            .background(background, shape)
            .border(PopTheme.stroke.bold, PopTheme.colors.ink, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .wrapContentSize(),
        color = PopTheme.colors.ink,
        style = PopTheme.typography.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.ExtraBold, fontFamily = balooFamily),
    )
}
