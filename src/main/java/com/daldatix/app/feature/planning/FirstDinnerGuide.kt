/*
 * Renders one step of a first-dinner walkthrough as a card. The card shows a per-step title and
 * message, an optional note when the target is unavailable, and Next and Skip buttons.
 * FirstDinnerGuideCard holds no state: the caller owns the current step and moves forward or
 * dismisses through onNext and onSkip. The private title and message helpers map each step to a
 * string resource, and both return an empty string for COMPLETE. Test tags on the card and on both
 * buttons let UI tests find them.
 */
package com.daldatix.app.feature.planning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.daldatix.app.designsystem.components.PopButton
import com.daldatix.app.designsystem.components.PopButtonVariant
import com.daldatix.app.designsystem.components.PopCard
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.FirstDinnerGuideStep

/**
 * Every visible part is derived from the arguments on each recomposition. Passing a new step swaps
 * the title, the message and the primary button label together.
 */
@Composable
fun FirstDinnerGuideCard(
    step: FirstDinnerGuideStep,
    isTargetAvailable: Boolean,
    onNext: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier
) {
    PopCard(
        modifier = modifier.fillMaxWidth(),
        containerColor = PopTheme.colors.vote,
        borderWidth = PopTheme.stroke.bold,
        cornerRadius = PopTheme.radius.lg,
        shadowOffset = PopTheme.shadow.card,
    ) {
        Column(
            modifier = Modifier.testTag("firstDinnerGuide.card"),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = title(step),
                style = PopTheme.typography.label,
                color = PopTheme.colors.textMuted,
            )
            Text(
                text = message(step),
                style = PopTheme.typography.body1,
                color = PopTheme.colors.ink,
            )
            // When the flag is false, only a muted note is added under the message. Both buttons
            // keep the same callbacks either way.
            if (!isTargetAvailable) {
                Text(
                    text = stringResource(R.string.first_dinner_guide_unavailable),
                    style = PopTheme.typography.body2,
                    color = PopTheme.colors.textMuted,
                )
            }
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                PopButton(
                    onClick = onNext,
                    modifier = Modifier.testTag("firstDinnerGuide.next"),
                ) {
                    Text(
                        if (step == FirstDinnerGuideStep.RECEIPT_OR_ORDERS) {
                            stringResource(R.string.first_dinner_guide_got_it)
                        } else {
                            stringResource(R.string.first_dinner_guide_next)
                        },
                        style = PopTheme.typography.body2,
                        color = PopTheme.colors.onPrimary,
                    )
                }
                // The Row's spacedBy also applies around this spacer. The gap between the two
                // buttons is therefore 8 + 4 + 8 = 20dp, not 4dp.
                Spacer(Modifier.width(4.dp))
                PopButton(
                    onClick = onSkip,
                    modifier = Modifier.testTag("firstDinnerGuide.skip"),
                    variant = PopButtonVariant.Ghost,
                ) {
                    Text(stringResource(R.string.first_dinner_guide_skip))
                }
            }
        }
    }
}

/**
 * Because this when is used as an expression over the enum, adding a step stops compilation until
 * it has a branch here and in message. COMPLETE maps to an empty string, so at that step the title
 * Text renders with no characters.
 */
@Composable
private fun title(step: FirstDinnerGuideStep): String = when (step) {
    FirstDinnerGuideStep.INVITE -> stringResource(R.string.first_dinner_guide_invite_title)
    FirstDinnerGuideStep.SPLIT_SETUP -> stringResource(R.string.first_dinner_guide_split_title)
    FirstDinnerGuideStep.PLACE_AND_TIME -> stringResource(R.string.first_dinner_guide_place_time_title)
    FirstDinnerGuideStep.START_DINNER -> stringResource(R.string.first_dinner_guide_start_title)
    FirstDinnerGuideStep.RECEIPT_OR_ORDERS -> stringResource(R.string.first_dinner_guide_receipt_title)
    FirstDinnerGuideStep.COMPLETE -> ""
}

/**
 * Follows the same step-to-resource pattern as title, with COMPLETE again mapping to an empty
 * string. Any new or renamed step needs a matching entry in both helpers.
 */
@Composable
private fun message(step: FirstDinnerGuideStep): String = when (step) {
    FirstDinnerGuideStep.INVITE -> stringResource(R.string.first_dinner_guide_invite_message)
    FirstDinnerGuideStep.SPLIT_SETUP -> stringResource(R.string.first_dinner_guide_split_message)
    FirstDinnerGuideStep.PLACE_AND_TIME -> stringResource(R.string.first_dinner_guide_place_time_message)
    FirstDinnerGuideStep.START_DINNER -> stringResource(R.string.first_dinner_guide_start_message)
    FirstDinnerGuideStep.RECEIPT_OR_ORDERS -> stringResource(R.string.first_dinner_guide_receipt_message)
    FirstDinnerGuideStep.COMPLETE -> ""
}
