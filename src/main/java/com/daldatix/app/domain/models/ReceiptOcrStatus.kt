/*
 * Lists receipt OCR outcomes with wire strings and finds one by its string.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
enum class ReceiptOcrStatus(val wireValue: String) {
    NOT_RUN("not_run"),
    FOUND("found"),
    NOT_FOUND("not_found"),
    FAILED("failed");

    companion object {
        /**
         * Unknown or null input returns null rather than a default.
         */
        fun fromWire(value: String?): ReceiptOcrStatus? = entries.firstOrNull { it.wireValue == value }
    }
}
