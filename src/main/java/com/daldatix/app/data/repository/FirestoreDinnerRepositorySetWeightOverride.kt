/*
 * Sets or clears one attendee's weightOverride field, merging so the rest of the attendee document
 * is kept.
 */
package com.daldatix.app.data.repository

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

internal suspend fun FirestoreDinnerRepository.setWeightOverrideDocument(
  weightOverride: Double?,
  dinnerId: String,
  attendeeId: String,
): Void? {
  // A null override deletes the field instead of writing null.
  val value: Any = weightOverride ?: FieldValue.delete()
  // value is typed Any because the map holds either a Double or the delete marker.
  return firestore
    .collection("dinners")
    .document(dinnerId)
    .collection("attendees")
    .document(attendeeId)
    .set(mapOf("weightOverride" to value), SetOptions.merge())
    .await()
}
