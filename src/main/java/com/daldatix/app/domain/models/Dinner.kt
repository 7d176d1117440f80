/*
 * Holds one dinner as an immutable record that kotlinx.serialization can encode and decode.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * On decoding, absent defaulted fields take the defaults below, so only id, title, organizerUid,
 * status and inviteToken must be present.
 */
@Serializable
data class Dinner(
    val id: String,
    val title: String,
    val organizerUid: String,
    val status: DinnerStatus,
    val inviteToken: String,
    val chosenPlaceId: String? = null,
    val chosenTimeSlotId: String? = null,
    val chosenTime: Long? = null,
    val memberUids: List<String> = emptyList(),
    val categoryWeights: CategoryWeights = CategoryWeights.DEFAULTS,
    val teenMaxPayCents: Int? = null,
    val splitDefault: SplitMode = SplitMode.SHARED_BY_ALL,
    val billEntryMode: BillEntryMode = BillEntryMode.ITEMIZED,
)
