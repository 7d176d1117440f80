/*
 * Holds a voter's chosen place and slot ids, keyed by document id.
 */
package com.daldatix.app.data.model

import com.google.firebase.firestore.DocumentId

data class VoteSetDto(
    @DocumentId val voterUid: String = "",
    val placeIds: List<String> = emptyList(),
    val slotIds: List<String> = emptyList(),
)
