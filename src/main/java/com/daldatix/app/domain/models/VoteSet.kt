package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/** One participant's vote set: which candidate places and which time slots they endorse. */
@Serializable
data class VoteSet(
    val voterUid: String,
    val placeIds: Set<String>,
    val slotIds: Set<String>
)
