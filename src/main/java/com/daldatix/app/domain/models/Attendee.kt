package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * An attendee of an evening.
 * [type] = "member" | "dependent" (legacy adult/teen/child values also exist).
 * [category] = adult / teen / child; defaults from [type].
 * [rsvp] = the attendee's RSVP state.
 * [guardianUid] = UID of the attendee's guardian, if any.
 * [weightOverride] = optional weight override.
 */
@Serializable
data class Attendee(
    val id: String,
    val type: AttendeeType,
    val uid: String?,
    val displayName: String,
    val rsvp: RSVP,
    val attended: Boolean = false,
    val paidAmountCents: Int = 0,
    val category: AttendeeCategory = type.defaultCategory(),
    val guardianUid: String? = null,
    val weightOverride: Double? = null,
) {
    /**
     * Convenience for call sites that construct attendees with a
     * boolean RSVP.
     */
    constructor(
        id: String,
        type: AttendeeType,
        uid: String?,
        displayName: String,
        rsvp: Boolean,
        attended: Boolean = false,
        paidAmountCents: Int = 0,
    ) : this(
        id = id,
        type = type,
        uid = uid,
        displayName = displayName,
        rsvp = RSVP.fromBoolean(rsvp),
        attended = attended,
        paidAmountCents = paidAmountCents,
    )

    /**
     * Only DEPENDENT counts. A legacy TEEN or CHILD type reports false here even though its
     * default category is teen or child, so check category rather than this flag when age matters.
     */
    val isDependent: Boolean get() = type.isDependent
}
