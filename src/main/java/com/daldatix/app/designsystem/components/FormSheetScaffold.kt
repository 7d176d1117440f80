/*
 * Draws a bottom-sheet frame for a form: a rounded-top panel with a grabber bar, a header row
 * holding cancel, the title and optionally confirm, then the caller's content. `placement` is
 * checked twice: once for the header's trailing slot and once after the content for a full-width
 * bottom button. Both confirm buttons go through `runAndDismissIfNeeded`. That helper runs the
 * confirm action, and its Boolean result decides whether `onDismissRequest` fires. Cancel always
 * calls `onDismissRequest` directly.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.balooFamily

/**
 * Test tags fall back to fixed "formSheet.*" names when the caller's identifiers are null.
 * Placement defaults to Toolbar, which puts confirm in the header.
 */
@Composable
fun FormSheetScaffold(
    title: String,
    cancelLabel: String,
    confirm: FormSheetConfirm,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    placement: FormSheetConfirmPlacement = FormSheetConfirmPlacement.Toolbar,
    cancelAccessibilityIdentifier: String? = null,
    content: @Composable () -> Unit,
) {
    // Only the top corners are rounded; the bottom two stay square. The same shape is passed to
    // clip, background and border so the fill and the stroke follow one outline.
    val shape = RoundedCornerShape(
        topStart = PopTheme.radius.sheet,
        topEnd = PopTheme.radius.sheet,
        bottomStart = 0.dp,
        bottomEnd = 0.dp,
    )
    // Padding comes last in the chain, so the 16/8 dp inset applies inside the border and the clip
    // rather than outside them.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(PopTheme.colors.background, shape)
            .border(PopTheme.stroke.heavy, PopTheme.colors.ink, shape)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 48×5 dp bar uses the pill radius. It draws only and has no drag or click handling.
        Box(
            modifier = Modifier
                .size(width = 48.dp, height = 5.dp)
                .clip(RoundedCornerShape(PopTheme.radius.pill))
                .background(PopTheme.colors.hairline)
                .testTag("formSheet.grabber"),
        )
        // SpaceBetween pushes cancel to the start and the trailing item to the end. The title sits
        // in the true centre only when both ends are about the same width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(
                onClick = onDismissRequest,
                modifier = Modifier.testTag(cancelAccessibilityIdentifier ?: "formSheet.cancel"),
            ) {
                Text(
                    cancelLabel,
                    color = PopTheme.colors.textFaint,
                    style = PopTheme.typography.body.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = balooFamily,
                    ),
                )
            }
            Text(
                text = title,
                modifier = Modifier.testTag("formSheet.title"),
                style = PopTheme.typography.headline.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = balooFamily,
                ),
                color = PopTheme.colors.ink,
            )
            // This is the header's trailing slot. It holds the confirm button for Toolbar, or a
            // fixed-width spacer for BottomCTA.
            when (placement) {
                FormSheetConfirmPlacement.Toolbar -> {
                    // With `isEnabled` false the button is disabled and its label switches from
                    // the primary colour to the faint text colour.
                    TextButton(
                        onClick = { runAndDismissIfNeeded(confirm, onDismissRequest) },
                        enabled = confirm.isEnabled,
                        modifier = Modifier.testTag(confirm.accessibilityIdentifier ?: "formSheet.confirm"),
                    ) {
                        Text(
                            confirm.label,
                            color = if (confirm.isEnabled) PopTheme.colors.primary else PopTheme.colors.textFaint,
                            style = PopTheme.typography.body.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = balooFamily,
                            ),
                        )
                    }
                }
                is FormSheetConfirmPlacement.BottomCTA -> {
                    // Keeps the title centred when the confirm button sits at the bottom
                    Spacer(Modifier.size(64.dp, 1.dp))
                }
            }
        }
        // In a Column, weighted children are measured after unweighted ones. With fill = false,
        // content takes its natural height but no more than the space left after the header and,
        // for BottomCTA, the bottom button. Tall content is therefore capped and cannot push the
        // button out.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false),
            contentAlignment = Alignment.TopStart,
        ) { content() }
        // The Toolbar case adds nothing below the content, because its confirm button is already
        // in the header.
        when (placement) {
            FormSheetConfirmPlacement.Toolbar -> Unit
            is FormSheetConfirmPlacement.BottomCTA -> {
                Spacer(Modifier.height(16.dp))
                val ctaShape = RoundedCornerShape(PopTheme.radius.md)
                // The full-width button is filled with `placement.color`. Its label colour comes
                // from `onAccent` applied to that same fill, so the two stay paired.
                TextButton(
                    onClick = { runAndDismissIfNeeded(confirm, onDismissRequest) },
                    enabled = confirm.isEnabled,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(placement.color, ctaShape)
                        .border(PopTheme.stroke.bold, PopTheme.colors.ink, ctaShape)
                        .testTag(confirm.accessibilityIdentifier ?: "formSheet.confirm"),
                ) {
                    Text(
                        confirm.label,
                        color = PopTheme.colors.onAccent(placement.color),
                        style = PopTheme.typography.body.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = balooFamily,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * The confirm action runs first, and its result decides dismissal. True calls `onDismissRequest`;
 * false leaves the sheet open. Both confirm placements share this rule.
 */
private fun runAndDismissIfNeeded(confirm: FormSheetConfirm, onDismissRequest: () -> Unit) {
    val shouldDismiss = confirm.action()
    if (shouldDismiss) onDismissRequest()
}
