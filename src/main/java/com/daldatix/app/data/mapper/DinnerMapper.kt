/*
 * Converts Firestore DTOs for dinners, attendees and quick receipts into domain models. When a
 * document lacks a field that the domain type requires, it returns null so that callers can drop
 * the malformed record. Wire strings are parsed by each enum's companion parser, and Timestamps
 * become epoch milliseconds.
 */
package com.daldatix.app.data.mapper

import com.daldatix.app.data.model.AttendeeDto
import com.daldatix.app.data.model.DinnerDto
import com.daldatix.app.data.model.QuickReceiptDto
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.AttendeeType
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.DinnerStatus
import com.daldatix.app.domain.models.QuickReceipt
import com.daldatix.app.domain.models.RSVP
import com.daldatix.app.domain.models.ReceiptOcrStatus
import com.daldatix.app.domain.models.SplitMode

/**
 * A dinner requires a title, organizer, status, invite token and member list; if any is missing,
 * or DinnerStatus cannot parse the status, the result is null rather than a partial Dinner.
 */
internal fun DinnerDto.toDomain(): Dinner? {
    val dtoTitle = title ?: return null
    val dtoOrganizer = organizerUid ?: return null
    val wireStatus = status ?: return null
    val dtoInviteToken = inviteToken ?: return null
    val dtoMemberUids = memberUids ?: return null

    val domainStatus = DinnerStatus.fromWireValue(wireStatus) ?: return null

    return Dinner(
        id = id,
        title = dtoTitle,
        organizerUid = dtoOrganizer,
        status = domainStatus,
        inviteToken = dtoInviteToken,
        chosenPlaceId = chosenPlaceId,
        chosenTimeSlotId = chosenTimeSlotId,
        chosenTime = chosenTime?.toDate()?.time,
        memberUids = dtoMemberUids,
        categoryWeights = categoryWeights.toDomainCategoryWeights(),
        teenMaxPayCents = teenMaxPayCents,
        splitDefault = SplitMode.fromWireValue(splitDefault),
        billEntryMode = BillEntryMode.fromWireValue(billEntryMode),
    )
}

/**
 * Only displayName is required. The category comes from the stored wire value when present; if
 * that value is absent or parses to null, the attendee type's default category is used.
 */
internal fun AttendeeDto.toDomain(): Attendee? {
    val dtoDisplayName = displayName ?: return null
    val attendeeType = AttendeeType.fromWireValue(type)
    return Attendee(
        id = id,
        type = attendeeType,
        uid = uid,
        displayName = dtoDisplayName,
        rsvp = RSVP.fromWireValue(rsvp),
        attended = attended,
        paidAmountCents = paidAmountCents,
        category = category?.let(AttendeeCategory::fromWireValue)
            ?: attendeeType.defaultCategory(),
        guardianUid = guardianUid,
        weightOverride = weightOverride,
    )
}

internal fun QuickReceiptDto.toDomain(): QuickReceipt? {
    val wireStatus = ReceiptOcrStatus.fromWire(ocrStatus)
    // wireStatus is the parsed status, so a raw ocrStatus that fromWire maps to null counts as
    // absent; the receipt is null only when all nine values are null.
    val hasAnyField = listOf(
        confirmedTotalCents,
        imageStoragePath,
        imageUploadedByUid,
        imageUploadedAt,
        wireStatus,
        ocrCandidateTotalCents,
        ocrConfidence,
        ocrProcessedByUid,
        ocrProcessedAt,
    ).any { it != null }
    if (!hasAnyField) return null
    return QuickReceipt(
        confirmedTotalCents = confirmedTotalCents,
        imageStoragePath = imageStoragePath,
        imageUploadedByUid = imageUploadedByUid,
        imageUploadedAt = imageUploadedAt,
        ocrStatus = wireStatus,
        ocrCandidateTotalCents = ocrCandidateTotalCents,
        ocrConfidence = ocrConfidence,
        ocrProcessedByUid = ocrProcessedByUid,
        ocrProcessedAt = ocrProcessedAt,
    )
}

/**
 * Each weight falls back to CategoryWeights.DEFAULTS separately: {"adult": 1.0} keeps adult at 1.0
 * and takes teen and child from the defaults, while a null map gives all defaults.
 */
private fun Map<String, Double>?.toDomainCategoryWeights(): CategoryWeights =
    CategoryWeights(
        adult = this?.get("adult") ?: CategoryWeights.DEFAULTS.adult,
        teen = this?.get("teen") ?: CategoryWeights.DEFAULTS.teen,
        child = this?.get("child") ?: CategoryWeights.DEFAULTS.child,
    )
