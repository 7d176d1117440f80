package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * How a bill's line items will be captured.
 *
 * - [ITEMIZED]      — log each line item. Used as the fallback for unknown
 *                     wire values.
 * - [QUICK_RECEIPT] — enter just the receipt totals.
 */
@Serializable
enum class BillEntryMode(val wireValue: String) {
    ITEMIZED("itemized"),
    QUICK_RECEIPT("quickReceipt");

    companion object {
        /**
         * Null, unknown and differently cased strings all resolve to ITEMIZED, because matching is
         * exact.
         */
        fun fromWireValue(value: String?): BillEntryMode =
            entries.firstOrNull { it.wireValue == value } ?: ITEMIZED
    }
}
