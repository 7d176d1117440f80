package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * Owed, paid and net amounts, in cents, for a single attendee.
 */
@Serializable
data class PerAttendeeShare(
    val attendeeId: String,
    val owedCents: Int,
    val paidCents: Int,
    val netCents: Int,
)
