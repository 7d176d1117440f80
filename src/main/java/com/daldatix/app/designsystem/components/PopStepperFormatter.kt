package com.daldatix.app.designsystem.components

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Форматтер значения: целые без дробной части, дробные — до шести знаков
 * после точки без хвостовых нулей (символы `Locale.US`).
 */
public object PopStepperFormatter {
    /**
     * Locale.US keeps '.' on any device. For example, 1.23456789 gives "1.234568" and 2.0 gives
     * "2".
     */
    public fun trimmed(value: Double): String =
        DecimalFormat("0.######", DecimalFormatSymbols(Locale.US)).format(value)
}
