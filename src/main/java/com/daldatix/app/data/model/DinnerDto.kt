/*
 * Holds a dinner document as Firestore deserializes it, with the id filled from the document id.
 * Most fields stay null when absent, but the split default and bill entry mode fall back to fixed
 * strings.
 */
package com.daldatix.app.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId

data class DinnerDto(
    @DocumentId val id: String = "",
    val title: String? = null,
    val organizerUid: String? = null,
    val status: String? = null,
    val inviteToken: String? = null,
    val chosenPlaceId: String? = null,
    val chosenTimeSlotId: String? = null,
    val chosenTime: Timestamp? = null,
    val memberUids: List<String>? = null,
    val categoryWeights: Map<String, Double>? = null,
    val teenMaxPayCents: Int? = null,
    val splitDefault: String = "shared",
    val billEntryMode: String = "itemized",
)
