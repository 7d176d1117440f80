/*
 * A proposed time slot, with its timestamp, the proposer's uid and, in id, the Firestore document
 * id.
 */
package com.daldatix.app.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId

data class TimeSlotDto(
    @DocumentId
    val id: String = "",
    val datetime: Timestamp? = null,
    val proposedByUid: String? = null
)
