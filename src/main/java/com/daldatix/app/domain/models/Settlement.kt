/*
 * Serializable record of each attendee's share and the transfers, stamped with the time it was
 * computed.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class Settlement(
    val computedAt: Long,
    val perAttendee: List<PerAttendeeShare>,
    val transfers: List<SettlementTransfer>,
)
