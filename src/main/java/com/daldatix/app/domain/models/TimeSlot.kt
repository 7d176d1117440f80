/*
 * Serializable proposed time slot with a Long datetime and proposer uid.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class TimeSlot(
    val id: String,
    val datetime: Long,
    val proposedByUid: String,
)
