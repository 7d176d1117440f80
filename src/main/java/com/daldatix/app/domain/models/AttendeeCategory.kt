/*
 * Maps attendee age categories to and from their string wire values.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
enum class AttendeeCategory(val wireValue: String) {
    ADULT("adult"),
    TEEN("teen"),
    CHILD("child");

    companion object {
        /**
         * Null or unrecognized input falls back to ADULT.
         */
        fun fromWireValue(value: String?): AttendeeCategory = when (value) {
            "teen" -> TEEN
            "child" -> CHILD
            else -> ADULT
        }
    }
}
