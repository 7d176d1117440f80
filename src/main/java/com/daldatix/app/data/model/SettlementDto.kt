package com.daldatix.app.data.model

// Settlement state: per-attendee shares and the transfers between attendees.
data class SettlementDto(
    val computedAt: Long? = null,
    val perAttendee: List<PerAttendeeShareDto> = emptyList(),
    val transfers: List<SettlementTransferDto> = emptyList()
)
