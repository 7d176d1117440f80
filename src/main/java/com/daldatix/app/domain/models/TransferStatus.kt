/*
 * Transfer states, each paired with a lowercase wire string that fromWireValue maps back.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
enum class TransferStatus(val wireValue: String) {
    PENDING("pending"),
    MARKED_PAID("marked_paid"),
    CONFIRMED("confirmed");

    companion object {
        /**
         * Null or unmatched input yields null; matching is case-sensitive.
         */
        fun fromWireValue(value: String?): TransferStatus? =
            entries.firstOrNull { it.wireValue == value }
    }
}
