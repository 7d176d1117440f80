package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * Canonical dinner lifecycle states.
 *
 * - [PLANNING]
 * - [AT_TABLE]
 * - [FINALIZED]
 */
@Serializable
enum class DinnerStatus(val wireValue: String) {
    PLANNING("planning"),
    AT_TABLE("at_table"),
    FINALIZED("finalized");

    /**
     * Null input also yields null, and there is no fallback, so callers must handle a missing
     * status.
     */
    companion object {
        // Returns null for unknown wire values.
        fun fromWireValue(value: String?): DinnerStatus? =
            entries.firstOrNull { it.wireValue == value }
    }
}
