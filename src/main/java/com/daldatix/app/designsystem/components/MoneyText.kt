/*
 * Shows an amount given in cents as display-styled ink text. Formatting goes through
 * MoneyTextFormatter with its default locale, so callers can change only the modifier and font
 * size, which defaults to 18sp.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.daldatix.app.designsystem.theme.PopTheme

/**
 * Chunky display text styled as money.
 */
@Composable
fun MoneyText(
    cents: Int,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 18.sp,
) {
    Text(
        text = MoneyTextFormatter.formatted(cents),
        modifier = modifier,
        style = PopTheme.typography.display.copy(fontSize = fontSize),
        color = PopTheme.colors.ink,
    )
}
