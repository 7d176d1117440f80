/*
 * Maps attendee types to wire strings, flags dependents and gives each type a default category.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
enum class AttendeeType(val wireValue: String) {
    MEMBER("member"),
    DEPENDENT("dependent"),

    // Legacy per-person values.
    ADULT("adult"),
    TEEN("teen"),
    CHILD("child");

    /**
     * Only DEPENDENT is true; the legacy TEEN and CHILD are not.
     */
    val isDependent: Boolean
        get() = this == DEPENDENT

    /** Default category for an attendee of this type. */
    fun defaultCategory(): AttendeeCategory = when (this) {
        TEEN -> AttendeeCategory.TEEN
        CHILD -> AttendeeCategory.CHILD
        else -> AttendeeCategory.ADULT
    }

    companion object {
        /**
         * Legacy strings such as "teen", plus null and unknown values, all decode to MEMBER.
         */
        fun fromWireValue(value: String?): AttendeeType = when (value) {
            "dependent" -> DEPENDENT
            "member" -> MEMBER
            else -> MEMBER
        }
    }
}
