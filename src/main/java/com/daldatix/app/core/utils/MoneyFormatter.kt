/*
 * Turns integer cents into money text, either as NZD display text or as a plain editable decimal.
 */
package com.daldatix.app.core.utils

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object MoneyFormatter {
    fun formatNzd(cents: Int, locale: Locale = Locale.getDefault()): String =
        NumberFormat.getCurrencyInstance(locale).apply {
            currency = Currency.getInstance("NZD")
        }.format(cents / 100.0)

    /**
     * Locale.US keeps the dot and ASCII digits, so 1205 gives "12.05".
     */
    fun editableString(cents: Int): String = String.format(
        Locale.US,
        "%d.%02d",
        cents / 100,
        cents % 100,
    )
}
