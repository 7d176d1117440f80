/*
 * Pairs RSVP answers with lowercase wire strings and rebuilds them from strings or booleans.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
enum class RSVP(val wireValue: String) {
    YES("yes"),
    NO("no"),
    MAYBE("maybe");

    companion object {
        /**
         * Null or unmatched input, such as "Yes", gives MAYBE.
         */
        fun fromWireValue(value: String?): RSVP =
            entries.firstOrNull { it.wireValue == value } ?: MAYBE

        fun fromBoolean(value: Boolean): RSVP = if (value) YES else NO
    }
}
