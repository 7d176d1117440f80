/*
 * Writes the chosen place and time onto the dinner document itself; time is epoch milliseconds
 * turned into a Timestamp through Date.
 */
package com.daldatix.app.data.repository

import com.google.firebase.Timestamp
import java.util.Date
import kotlinx.coroutines.tasks.await

/**
 * update fails if the dinner document does not exist.
 */
internal suspend fun FirestoreDinnerRepository.lockDecisionDocument(
  placeId: String,
  time: Long,
  dinnerId: String,
): Void? =
  firestore
    .collection("dinners")
    .document(dinnerId)
    .update(
      mapOf(
        "chosenPlaceId" to placeId,
        "chosenTime" to Timestamp(Date(time)),
      ),
    ).await()
