/*
 * Holds an attendee document as Firestore deserializes it; the id is filled from the document id,
 * and defaults cover fields the document omits.
 */
package com.daldatix.app.data.model

import com.google.firebase.firestore.DocumentId

data class AttendeeDto(
    @DocumentId val id: String = "",
    val type: String? = null,
    val uid: String? = null,
    val displayName: String? = null,
    val rsvp: String = "maybe",
    val attended: Boolean = false,
    val paidAmountCents: Int = 0,
    val category: String? = null,
    val guardianUid: String? = null,
    val weightOverride: Double? = null,
)
