/*
 * Creates a menu item under a dinner's menu subcollection, marked as manually sourced, and
 * suspends until the write completes.
 */
package com.daldatix.app.data.repository

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import kotlinx.coroutines.tasks.await

internal suspend fun FirestoreDinnerRepository.addMenuItemDocument(
  name: String,
  defaultPriceCents: Int?,
  dinnerId: String,
): DocumentReference =
  // Manually entered menu item; defaultPriceCents is written only when non-null.
  firestore
    .collection("dinners")
    .document(dinnerId)
    .collection("menu")
    .add(
      buildMap {
        put("name", name)
        put("source", "manual")
        // createdAt comes from the device clock when the map is built, not from a server
        // timestamp.
        put("createdAt", Timestamp.now())
        defaultPriceCents?.let { put("defaultPriceCents", it) }
      },
    ).await()
