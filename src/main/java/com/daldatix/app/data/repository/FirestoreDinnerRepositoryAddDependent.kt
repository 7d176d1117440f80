/*
 * Adds a dependent attendee under a dinner's attendees subcollection, starting with RSVP yes, not
 * attended and zero cents paid.
 */
package com.daldatix.app.data.repository

import com.google.firebase.firestore.DocumentReference
import com.daldatix.app.domain.models.AttendeeCategory
import kotlinx.coroutines.tasks.await

/**
 * Returns the reference to the new document with its generated id; a null guardianUid is stored as
 * a null field, not left out.
 */
internal suspend fun FirestoreDinnerRepository.addDependentDocument(
  displayName: String,
  category: AttendeeCategory,
  guardianUid: String?,
  dinnerId: String,
): DocumentReference =
  firestore
    .collection("dinners")
    .document(dinnerId)
    .collection("attendees")
    .add(
      mapOf(
        "type" to "dependent",
        "displayName" to displayName,
        "category" to category.wireValue,
        "guardianUid" to guardianUid,
        "attended" to false,
        "rsvp" to "yes",
        "paidAmountCents" to 0,
      ),
    ).await()
