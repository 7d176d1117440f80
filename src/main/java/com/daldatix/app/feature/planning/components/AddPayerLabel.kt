/*
 * Draws the add-payer button's content inside the caller's Row: an 18dp icon, a 6dp gap and a bold
 * label, with icon and text tinted by the same given color.
 */
package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.daldatix.app.designsystem.theme.PopTheme

/** Content of the "add payer" text button: a leading add-circle icon followed by the label. */
@Composable
internal fun RowScope.AddPayerLabel(
    addPayerColor: Color,
    addPayerLabel: String,
) {
    // A null contentDescription marks the icon as decorative, so screen readers announce only the
    // label that follows.
    Icon(
        imageVector = Icons.Filled.AddCircle,
        contentDescription = null,
        modifier = Modifier
            .size(18.dp)
            .testTag("settle.addPayerIcon"),
        tint = addPayerColor,
    )
    // Fixed horizontal gap between the icon and the label.
    Spacer(Modifier.width(6.dp))
    // Copies body1 so only the weight changes.
    Text(
        text = addPayerLabel,
        color = addPayerColor,
        style = PopTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
    )
}
