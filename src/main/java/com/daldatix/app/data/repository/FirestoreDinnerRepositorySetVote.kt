/*
 * Replaces one voter's whole vote document, keyed by their uid, with the chosen place and slot
 * ids; sets are stored as arrays.
 */
package com.daldatix.app.data.repository

import kotlinx.coroutines.tasks.await

internal suspend fun FirestoreDinnerRepository.setVoteDocument(
  placeIds: Set<String>,
  slotIds: Set<String>,
  dinnerId: String,
  voterUid: String,
): Void? =
  firestore
    .collection("dinners")
    .document(dinnerId)
    .collection("votes")
    .document(voterUid)
    .set(
      mapOf(
        "placeIds" to placeIds.toList(),
        "slotIds" to slotIds.toList(),
      ),
    ).await()
