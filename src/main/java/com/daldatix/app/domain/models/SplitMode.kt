/*
 * Pairs each split mode with a wire string and finds the mode for such a string.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
enum class SplitMode(val wireValue: String) {
    SHARED_BY_ALL("shared"),
    JUST_ME("personal"),
    FAMILY_CAP("familyCap");

    companion object {
        /**
         * A null or unmatched string falls back to SHARED_BY_ALL, so "familyCap" gives FAMILY_CAP
         * but "FamilyCap" gives SHARED_BY_ALL.
         */
        fun fromWireValue(value: String?): SplitMode =
            entries.firstOrNull { it.wireValue == value } ?: SHARED_BY_ALL
    }
}
