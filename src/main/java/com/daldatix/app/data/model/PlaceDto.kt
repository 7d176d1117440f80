/*
 * Maps a Firestore place document, pairing user-entered name, address and note with optional
 * Google place details.
 */
package com.daldatix.app.data.model

import com.google.firebase.firestore.DocumentId

/**
 * Every field defaults, so partial documents still deserialize.
 */
data class PlaceDto(
    @DocumentId val id: String = "",
    val name: String? = null,
    val address: String? = null,
    val note: String? = null,
    val proposedByUid: String? = null,
    val googlePlaceId: String? = null,
    val googleDisplayName: String? = null,
    val googleFormattedAddress: String? = null,
    val googleWebsiteUri: String? = null,
    val googleMapsUri: String? = null,
)
