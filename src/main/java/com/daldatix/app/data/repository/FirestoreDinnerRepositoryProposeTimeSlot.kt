/*
 * Adds a proposed time slot under a dinner's timeSlots subcollection, tagged with the proposer's
 * uid, and returns the new document's reference.
 */
package com.daldatix.app.data.repository

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import java.util.Date
import kotlinx.coroutines.tasks.await

internal suspend fun FirestoreDinnerRepository.proposeTimeSlotDocument(
  datetime: Long,
  dinnerId: String,
): DocumentReference {
  // orEmpty lets the write go ahead when no user is signed in.
  val uid = auth.currentUser?.uid.orEmpty()
  return firestore
    .collection("dinners")
    .document(dinnerId)
    .collection("timeSlots")
    .add(
      mapOf(
        "datetime" to Timestamp(Date(datetime)),
        "proposedByUid" to uid,
      ),
    ).await()
}
