package com.daldatix.app.designsystem.components

import com.daldatix.app.core.utils.MoneyFormatter

import java.util.Locale

/**
 * Formats cents as an NZD display string. Kept separate from the
 * Compose [MoneyText] composable so formatting can be used without
 * a Compose runtime.
 */
object MoneyTextFormatter {
    /**
     * The locale is read at each call, not fixed once when the object loads.
     */
    fun formatted(cents: Int, locale: Locale = Locale.getDefault()): String =
        MoneyFormatter.formatNzd(cents, locale)
}
