/*
 * Sets the attended flag and paid amount on one attendee; merge keeps the attendee's other fields,
 * such as displayName and rsvp, and creates the document if it is absent.
 */
package com.daldatix.app.data.repository

import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

internal suspend fun FirestoreDinnerRepository.setAttendeeSettleFieldsDocument(
  attended: Boolean,
  paidAmountCents: Int,
  dinnerId: String,
  attendeeId: String,
): Void? =
  firestore
    .collection("dinners")
    .document(dinnerId)
    .collection("attendees")
    .document(attendeeId)
    .set(
      mapOf(
        "attended" to attended,
        "paidAmountCents" to paidAmountCents,
      ),
      SetOptions.merge(),
    ).await()
