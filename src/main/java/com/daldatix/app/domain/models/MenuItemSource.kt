package com.daldatix.app.domain.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Where a `MenuItem` definition came from. */
@Serializable
enum class MenuItemSource(val wireValue: String) {
    /**
     * Each SerialName must equal its wireValue, so serialized values and fromWireValue accept the
     * same strings.
     */
    @SerialName("manual") MANUAL("manual"),
    @SerialName("ocr") OCR("ocr"),
    @SerialName("imported") IMPORTED("imported"),
    @SerialName("reused") REUSED("reused");

    companion object {
        /** Unknown or null values fall back to [MANUAL]. */
        fun fromWireValue(value: String?): MenuItemSource =
            entries.firstOrNull { it.wireValue == value } ?: MANUAL
    }
}
