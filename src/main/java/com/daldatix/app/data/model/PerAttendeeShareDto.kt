/*
 * Holds one attendee's owed, paid and net amounts in cents.
 */
package com.daldatix.app.data.model

data class PerAttendeeShareDto(
    val attendeeId: String? = null,
    val owedCents: Int? = null,
    val paidCents: Int? = null,
    val netCents: Int? = null,
)
