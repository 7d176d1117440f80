package com.daldatix.app.designsystem.components

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Value formatter: whole numbers without a fraction, fractions with up to six digits
 * after the point and no trailing zeros (`Locale.US` symbols).
 */
public object PopStepperFormatter {
    /**
     * Locale.US keeps '.' on any device. For example, 1.23456789 gives "1.234568" and 2.0 gives
     * "2".
     */
    public fun trimmed(value: Double): String =
        DecimalFormat("0.######", DecimalFormatSymbols(Locale.US)).format(value)
}
