/*
 * Keeps a DinnerRepository entirely in memory, with each kind of record in its own
 * MutableStateFlow, mostly as maps keyed by dinner id. Every observe or stream method maps one of
 * these flows down to a single dinner's slice, so a write reaches open collectors at once. Writes
 * build a new list or map and assign it rather than changing one in place, which is what lets the
 * StateFlow emit. The current user is always the fixed uid "uitest-uid", and seeded dinners cover
 * each status unless startsEmpty drops the seeds. New ids come from nextIdNumber over what is
 * stored at the time of the call.
 */
package com.daldatix.app.android

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.AttendeeType
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.DinnerStatus
import com.daldatix.app.domain.models.MenuItem
import com.daldatix.app.domain.models.MenuItemSource
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.models.Place
import com.daldatix.app.domain.models.QuickReceipt
import com.daldatix.app.domain.models.RSVP
import com.daldatix.app.domain.models.ReceiptOcrStatus
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.ScannedMenuItem
import com.daldatix.app.domain.models.Settlement
import com.daldatix.app.domain.models.SettlementTransfer
import com.daldatix.app.domain.models.SplitMode
import com.daldatix.app.domain.models.TimeSlot
import com.daldatix.app.domain.models.TransferStatus
import com.daldatix.app.domain.models.VoteSet
import com.daldatix.app.domain.repository.DinnerRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/** Deterministic in-memory data used by UI tests. */
class UiTestDinnerRepository(startsEmpty: Boolean = false) : DinnerRepository {
    /**
     * Dinners are a flat list rather than a map; observeDinners filters it by membership. Votes,
     * menu items and quick receipts have no seeds, so they start empty whatever startsEmpty says.
     */
    private val dinners = MutableStateFlow(if (startsEmpty) emptyList() else seedDinners())
    private val attendees = MutableStateFlow(if (startsEmpty) emptyMap() else seedAttendees())
    private val places = MutableStateFlow(if (startsEmpty) emptyMap() else seedPlaces())
    private val timeSlots = MutableStateFlow(if (startsEmpty) emptyMap() else seedTimeSlots())
    private val votes = MutableStateFlow<Map<String, List<VoteSet>>>(emptyMap())
    private val orderItems = MutableStateFlow(if (startsEmpty) emptyMap() else seedOrderItems())
    private val menuItems = MutableStateFlow<Map<String, List<MenuItem>>>(emptyMap())
    private val quickReceipts = MutableStateFlow<Map<String, QuickReceipt?>>(emptyMap())
    private val settlements = MutableStateFlow(if (startsEmpty) emptyMap() else seedSettlements())
    private val transfers = MutableStateFlow(if (startsEmpty) emptyMap() else seedTransfers())
    /**
     * Counts createDinner calls on this instance only and is not derived from stored ids, so two
     * fresh repositories both hand out "uitest-created-1".
     */
    private var createdCount = 0

    /** One past the highest number ending the ids, so a new id never repeats a kept one. */
    private fun nextIdNumber(ids: List<String>): Int =
        (ids.maxOfOrNull { it.substringAfterLast('-').toIntOrNull() ?: 0 } ?: 0) + 1

    /**
     * Trims the title and takes both id and invite token from the same counter. For example, the
     * second call with "  Pizza " gives id "uitest-created-2", title "Pizza" and token "tok-2",
     * with the current user as the only member.
     */
    override suspend fun createDinner(title: String, splitDefault: SplitMode): Dinner {
        createdCount += 1
        val created = Dinner(
            id = "uitest-created-$createdCount",
            title = title.trim(),
            organizerUid = "uitest-uid",
            status = DinnerStatus.PLANNING,
            inviteToken = "tok-$createdCount",
            splitDefault = splitDefault,
            memberUids = listOf("uitest-uid"),
        )
        // Appending puts the new dinner last in observeDinners.
        dinners.value += created
        attendees.value += created.id to listOf(testAttendee())
        return created
    }

    /**
     * Accepts any token and builds a fixed dinner organised by "uitest-other". Any dinner already
     * stored under this id is dropped first, so the id stays unique and the joined dinner moves to
     * the end of the list.
     */
    override suspend fun joinDinner(dinnerId: String, inviteToken: String): Dinner {
        val joined = Dinner(
            id = dinnerId,
            title = "Joined Dinner",
            organizerUid = "uitest-other",
            status = DinnerStatus.PLANNING,
            inviteToken = inviteToken,
            memberUids = listOf("uitest-uid", "uitest-other"),
        )
        dinners.value = dinners.value.filterNot { it.id == dinnerId } + joined
        // Adding a pair to the map replaces any earlier attendee list for this id, so a seeded
        // host attendee is lost here.
        attendees.value += joined.id to listOf(testAttendee())
        return joined
    }

    /**
     * Keeps only dinners whose memberUids contain the uid. For example, "uitest-host" sees the
     * three seeded dinners that list it as a member.
     */
    override fun observeDinners(uid: String) = dinners.map { list -> list.filter { uid in it.memberUids } }
    /**
     * Emits null once no dinner has the id, for example after leaveDinner deletes it.
     */
    override fun observeDinner(dinnerId: String) = dinners.map { list -> list.firstOrNull { it.id == dinnerId } }
    /**
     * A dinner with no entry yields an empty list, not null; the three streams below behave the
     * same way.
     */
    override fun observeAttendees(dinnerId: String) = attendees.map { it[dinnerId].orEmpty() }
    override fun placesStream(dinnerId: String) = places.map { it[dinnerId].orEmpty() }
    override fun timeSlotsStream(dinnerId: String) = timeSlots.map { it[dinnerId].orEmpty() }
    override fun votesStream(dinnerId: String) = votes.map { it[dinnerId].orEmpty() }

    /**
     * mapValues leaves other dinners untouched and never adds a key. An unknown attendee id
     * produces an equal map, which StateFlow does not re-emit.
     */
    override suspend fun setRSVP(dinnerId: String, attendeeId: String, rsvp: RSVP) {
        attendees.value = attendees.value.mapValues { (id, list) ->
            if (id != dinnerId) list else list.map { if (it.id == attendeeId) it.copy(rsvp = rsvp) else it }
        }
    }

    /**
     * Delegates with a null identity, so both overloads share one id numbering.
     */
    override suspend fun proposePlace(
        dinnerId: String,
        name: String,
        address: String?,
        note: String?,
    ) {
        proposePlace(dinnerId, name, address, note, null)
    }

    override suspend fun proposePlace(
        dinnerId: String,
        name: String,
        address: String?,
        note: String?,
        identity: RestaurantIdentity?,
    ) {
        val current = places.value[dinnerId].orEmpty()
        // The id numbers on from the highest existing one. For example, places 1 and 2 give
        // "uitest-place-3".
        val place = Place(
            "uitest-place-${nextIdNumber(current.map { it.id })}",
            name,
            address,
            note = note,
            proposedByUid = "uitest-uid",
            restaurantIdentity = identity,
        )
        // + binds tighter than infix to, so the pair is dinnerId with the extended list.
        places.value += dinnerId to current + place
    }

    override suspend fun proposeTimeSlot(dinnerId: String, datetime: Long) {
        val current = timeSlots.value[dinnerId].orEmpty()
        // The seeded dinner "uitest-d1" already holds "uitest-slot-1", so its next slot is
        // "uitest-slot-2". The proposer is always "uitest-uid", whoever calls.
        val slot = TimeSlot("uitest-slot-${nextIdNumber(current.map { it.id })}", datetime, "uitest-uid")
        timeSlots.value += dinnerId to current + slot
    }

    /**
     * Keeps at most one VoteSet per voter. A repeat vote drops the old set and appends the new
     * one, so that voter moves to the end; empty sets are still stored.
     */
    override suspend fun setVote(dinnerId: String, voterUid: String, placeIds: Set<String>, slotIds: Set<String>) {
        val current = votes.value[dinnerId].orEmpty()
        val replaced = current.filterNot { it.voterUid == voterUid } + VoteSet(voterUid, placeIds, slotIds)
        votes.value += dinnerId to replaced
    }

    /**
     * Records the chosen place and time without checking that they exist and without changing the
     * status.
     */
    override suspend fun lockDecision(dinnerId: String, placeId: String, time: Long) {
        dinners.value = dinners.value.map {
            if (it.id != dinnerId) it else it.copy(chosenPlaceId = placeId, chosenTime = time)
        }
    }

    /**
     * Stores nothing, so a call has no visible effect.
     */
    override suspend fun saveRestaurantOnLock(dinnerId: String, placeId: String) = Unit

    /**
     * Sets AT_TABLE whatever the current status is.
     */
    override suspend fun advanceToAtTable(dinnerId: String) {
        dinners.value = dinners.value.map {
            if (it.id == dinnerId) it.copy(status = DinnerStatus.AT_TABLE)
            else it
        }
    }

    override suspend fun addDependent(dinnerId: String, displayName: String, category: AttendeeCategory, guardianUid: String?) {
        // If the dinner has no attendee entry yet, the dependent becomes its only attendee; the
        // entry is written even when no such dinner exists.
        val current = attendees.value[dinnerId].orEmpty()
        // Dependent ids number on from existing dependents only, so the first one is "dep-1"
        // however many members are listed.
        val dependent = Attendee(
            id = "dep-${nextIdNumber(current.filter { it.isDependent }.map { it.id })}",
            type = AttendeeType.DEPENDENT,
            uid = null,
            displayName = displayName,
            rsvp = RSVP.YES,
            category = category,
            guardianUid = guardianUid,
        )
        // Dependents are stored with RSVP YES regardless of input.
        attendees.value += dinnerId to current + dependent
    }

    /**
     * Matches any attendee with this id, member or dependent, and changes only the name and
     * category.
     */
    override suspend fun updateDependent(dinnerId: String, attendeeId: String, displayName: String, category: AttendeeCategory) {
        attendees.value = attendees.value.mapValues { (id, list) ->
            if (id != dinnerId) list else list.map { if (it.id == attendeeId) it.copy(displayName = displayName, category = category) else it }
        }
    }

    /**
     * Writes an entry even for a dinner that had none, leaving an empty list.
     */
    override suspend fun removeDependent(dinnerId: String, attendeeId: String) {
        attendees.value += dinnerId to attendees.value[dinnerId].orEmpty().filterNot { it.id == attendeeId }
    }

    override suspend fun setMemberCategory(dinnerId: String, attendeeId: String, category: AttendeeCategory) {
        attendees.value = attendees.value.mapValues { (id, list) ->
            if (id != dinnerId) list else list.map {
                if (it.id == attendeeId) it.copy(category = category)
                else it
            }
        }
    }

    /**
     * Passing null clears an existing override.
     */
    override suspend fun setWeightOverride(dinnerId: String, attendeeId: String, weightOverride: Double?) {
        attendees.value = attendees.value.mapValues { (id, list) ->
            if (id != dinnerId) list else list.map {
                if (it.id == attendeeId) it.copy(weightOverride = weightOverride)
                else it
            }
        }
    }

    override suspend fun setCategoryWeights(dinnerId: String, weights: CategoryWeights) {
        dinners.value = dinners.value.map {
            if (it.id == dinnerId) it.copy(categoryWeights = weights)
            else it
        }
    }

    override suspend fun setTeenMaxPay(dinnerId: String, teenMaxPayCents: Int?) {
        dinners.value = dinners.value.map {
            if (it.id == dinnerId) it.copy(teenMaxPayCents = teenMaxPayCents)
            else it
        }
    }

    /**
     * Writes both fields in one assignment, so observers see one emission rather than the two that
     * setCategoryWeights followed by setTeenMaxPay would cause.
     */
    override suspend fun setSplitSetup(
        dinnerId: String,
        weights: CategoryWeights,
        teenMaxPayCents: Int?,
    ) {
        dinners.value = dinners.value.map {
            if (it.id == dinnerId) {
                it.copy(categoryWeights = weights, teenMaxPayCents = teenMaxPayCents)
            } else {
                it
            }
        }
    }

    /**
     * Besides dropping the place, this strips its id from every voter's placeIds so no vote points
     * at a removed place. Voters left with an empty set keep their VoteSet, and a dinner without
     * votes gets an empty vote list.
     */
    override suspend fun removePlaceSuggestion(dinnerId: String, placeId: String) {
        places.value += dinnerId to places.value[dinnerId].orEmpty()
            .filterNot { it.id == placeId }
        votes.value += dinnerId to votes.value[dinnerId].orEmpty()
            .map { vote -> vote.copy(placeIds = vote.placeIds - placeId) }
    }

    /**
     * Mirrors removePlaceSuggestion for slots: the slot goes, and so does its id from every vote's
     * slotIds.
     */
    override suspend fun removeTimeSuggestion(dinnerId: String, slotId: String) {
        timeSlots.value += dinnerId to timeSlots.value[dinnerId].orEmpty()
            .filterNot { it.id == slotId }
        votes.value += dinnerId to votes.value[dinnerId].orEmpty()
            .map { vote -> vote.copy(slotIds = vote.slotIds - slotId) }
    }

    /**
     * The member dinner always fails with a network error. Any other dinner returns its stored
     * settlement or a zero settlement with empty lists; "uitest-finalized" returns its seeded one
     * with two transfers.
     */
    override suspend fun previewSettlement(dinnerId: String): Settlement {
        if (dinnerId == "uitest-member-dinner") throw AppError.Network("offline")
        return settlements.value[dinnerId] ?: Settlement(0, emptyList(), emptyList())
    }

    /**
     * Emits null until a receipt is stored and again after normalized discards an emptied one.
     */
    override fun quickReceiptStream(dinnerId: String) = quickReceipts.map { it[dinnerId] }

    override suspend fun setBillEntryMode(dinnerId: String, mode: BillEntryMode) {
        dinners.value = dinners.value.map {
            if (it.id == dinnerId) it.copy(billEntryMode = mode)
            else it
        }
    }

    /**
     * Creates the receipt when none exists yet.
     */
    override suspend fun setQuickReceiptTotal(dinnerId: String, confirmedTotalCents: Int) {
        updateQuickReceipt(dinnerId) { current ->
            (current ?: QuickReceipt()).copy(confirmedTotalCents = confirmedTotalCents)
        }
    }

    /**
     * A missing receipt stays null, and a receipt that held only the total becomes null through
     * normalized.
     */
    override suspend fun clearQuickReceiptTotal(dinnerId: String) {
        updateQuickReceipt(dinnerId) { current ->
            current?.copy(confirmedTotalCents = null)
        }
    }

    /**
     * A new image resets every OCR field to NOT_RUN, so a candidate read from an earlier image
     * does not carry over. The uploader and timestamp are fixed.
     */
    override suspend fun setQuickReceiptEvidence(dinnerId: String, imageStoragePath: String) {
        updateQuickReceipt(dinnerId) { current ->
            (current ?: QuickReceipt()).copy(
                imageStoragePath = imageStoragePath,
                imageUploadedByUid = "uitest-uid",
                imageUploadedAt = 1_000,
                ocrStatus = ReceiptOcrStatus.NOT_RUN,
                ocrCandidateTotalCents = null,
                ocrConfidence = null,
                ocrProcessedByUid = null,
                ocrProcessedAt = null,
            )
        }
    }

    /**
     * Sets ocrStatus to NOT_RUN rather than null, so normalized keeps the receipt even for a
     * dinner that had none before.
     */
    override suspend fun clearQuickReceiptOcr(dinnerId: String) {
        updateQuickReceipt(dinnerId) { current ->
            (current ?: QuickReceipt()).copy(
                ocrStatus = ReceiptOcrStatus.NOT_RUN,
                ocrCandidateTotalCents = null,
                ocrConfidence = null,
                ocrProcessedByUid = null,
                ocrProcessedAt = null,
            )
        }
    }

    /**
     * The fixed processing time 1_100 is later than the fixed upload time 1_000 used by
     * setQuickReceiptEvidence.
     */
    override suspend fun setQuickReceiptOcrCandidate(
        dinnerId: String,
        status: ReceiptOcrStatus,
        candidateTotalCents: Int?,
        confidence: Double?,
    ) {
        updateQuickReceipt(dinnerId) { current ->
            (current ?: QuickReceipt()).copy(
                ocrStatus = status,
                ocrCandidateTotalCents = candidateTotalCents,
                ocrConfidence = confidence,
                ocrProcessedByUid = "uitest-uid",
                ocrProcessedAt = 1_100,
            )
        }
    }

    /**
     * The transform receives null when the dinner has no receipt. update retries on contention, so
     * the transform may run more than once. A normalized null is stored under the key rather than
     * removing it, and quickReceiptStream reads both the same way.
     */
    private fun updateQuickReceipt(
        dinnerId: String,
        transform: (QuickReceipt?) -> QuickReceipt?,
    ) {
        quickReceipts.update { current ->
            current + (dinnerId to transform(current[dinnerId]).normalized())
        }
    }

    /**
     * Turns a receipt whose listed fields are all null into null, so an emptied receipt reads as
     * no receipt. For example, a receipt holding only confirmedTotalCents = 500 becomes null after
     * clearQuickReceiptTotal.
     */
    private fun QuickReceipt?.normalized(): QuickReceipt? =
        this?.takeIf {
            it.confirmedTotalCents != null ||
                it.imageStoragePath != null ||
                it.imageUploadedByUid != null ||
                it.imageUploadedAt != null ||
                it.ocrStatus != null ||
                it.ocrCandidateTotalCents != null ||
                it.ocrConfidence != null ||
                it.ocrProcessedByUid != null ||
                it.ocrProcessedAt != null
        }

    override fun orderItemsStream(dinnerId: String) = orderItems.map { it[dinnerId].orEmpty() }
    override fun menuItemsStream(dinnerId: String) = menuItems.map { it[dinnerId].orEmpty() }

    /**
     * The item is MANUAL and its position is the current list size. For example, with two items
     * numbered 1 and 2, the new one is "uitest-menu-3" at position 2.
     */
    override suspend fun addMenuItem(dinnerId: String, name: String, defaultPriceCents: Int?) {
        val current = menuItems.value[dinnerId].orEmpty()
        val item = MenuItem(
            "uitest-menu-${nextIdNumber(current.map { it.id })}",
            name,
            defaultPriceCents,
            null,
            MenuItemSource.MANUAL,
            current.size.toLong(),
        )
        menuItems.value += dinnerId to current + item
    }

    /**
     * Numbers the batch one after another from a single nextIdNumber call. For example, three
     * scanned items added to an empty menu become "uitest-menu-1" to "-3" at positions 0 to 2. An
     * empty batch leaves the list unchanged but still writes the key.
     */
    override suspend fun addMenuItems(dinnerId: String, items: List<ScannedMenuItem>) {
        val current = menuItems.value[dinnerId].orEmpty()
        val firstNumber = nextIdNumber(current.map { it.id })
        val scanned = items.mapIndexed { index, item ->
            MenuItem(
                "uitest-menu-${firstNumber + index}",
                item.name,
                item.defaultPriceCents,
                null,
                item.source,
                (current.size + index).toLong(),
            )
        }
        menuItems.value += dinnerId to current + scanned
    }

    /**
     * Keeps the item's source and position.
     */
    override suspend fun updateMenuItem(dinnerId: String, itemId: String, name: String, defaultPriceCents: Int?) {
        val current = menuItems.value[dinnerId].orEmpty()
        menuItems.value += dinnerId to current.map {
            if (it.id == itemId) it.copy(name = name, defaultPriceCents = defaultPriceCents) else it
        }
    }

    override suspend fun deleteMenuItem(dinnerId: String, itemId: String) {
        menuItems.value += dinnerId to menuItems.value[dinnerId].orEmpty().filterNot { it.id == itemId }
    }

    override suspend fun addOrderItem(
        dinnerId: String,
        name: String,
        priceCents: Int,
        quantity: Int,
        sharerAttendeeIds: List<String>,
    ) {
        // Numbering reads the digits after the last '-', so the seeded "uitest-member-order-1"
        // counts as 1 and the member dinner's next item is "uitest-order-2". The seeded at-table
        // dinner also gets "uitest-order-2", with createdAt 1.
        val current = orderItems.value[dinnerId].orEmpty()
        // Ids number on from the highest one: the first order item is "uitest-order-1" at
        // position 0.
        val newItem = OrderItem(
            id = "uitest-order-${nextIdNumber(current.map { it.id })}",
            name = name,
            priceCents = priceCents,
            quantity = quantity,
            sharerAttendeeIds = sharerAttendeeIds,
            addedByUid = "uitest-uid",
            createdAt = current.size.toLong(),
        )
        orderItems.value += dinnerId to current + newItem
    }

    /**
     * Keeps addedByUid and createdAt.
     */
    override suspend fun updateOrderItem(dinnerId: String, itemId: String, name: String, priceCents: Int, quantity: Int, sharerAttendeeIds: List<String>) {
        val current = orderItems.value[dinnerId].orEmpty()
        orderItems.value += dinnerId to current.map {
            if (it.id == itemId) it.copy(name = name, priceCents = priceCents, quantity = quantity, sharerAttendeeIds = sharerAttendeeIds) else it
        }
    }

    override suspend fun deleteOrderItem(dinnerId: String, itemId: String) {
        orderItems.value += dinnerId to orderItems.value[dinnerId].orEmpty().filterNot { it.id == itemId }
    }

    /**
     * Sets attendance and the paid amount together.
     */
    override suspend fun setAttendeeSettleFields(dinnerId: String, attendeeId: String, attended: Boolean, paidAmountCents: Int) {
        attendees.value = attendees.value.mapValues { (id, list) ->
            if (id != dinnerId) list else list.map { if (it.id == attendeeId) it.copy(attended = attended, paidAmountCents = paidAmountCents) else it }
        }
    }

    /**
     * Creates a zero settlement and an empty transfer list only when no settlement is stored. A
     * dinner finalized again after reopenDinner therefore keeps its earlier settlement and
     * transfers, such as the two seeded for "uitest-finalized".
     */
    override suspend fun finalizeDinner(dinnerId: String) {
        dinners.value = dinners.value.map { if (it.id == dinnerId) it.copy(status = DinnerStatus.FINALIZED) else it }
        if (dinnerId !in settlements.value) {
            settlements.value += dinnerId to Settlement(0, emptyList(), emptyList())
            transfers.value += dinnerId to emptyList()
        }
    }

    /**
     * Emits null until the dinner is finalized or seeded with a settlement.
     */
    override fun settlementStream(dinnerId: String) = settlements.map { it[dinnerId] }
    override fun transfersStream(dinnerId: String) = transfers.map { it[dinnerId].orEmpty() }

    /**
     * A reference that is passed in always wins. When it is null, PENDING clears the stored
     * reference and any other status keeps it: "xfer-2" set to MARKED_PAID with null keeps
     * whatever reference it had.
     */
    override suspend fun updateTransferStatus(dinnerId: String, transferId: String, status: TransferStatus, paymentReference: String?) {
        val current = transfers.value[dinnerId].orEmpty()
        transfers.value += dinnerId to current.map {
            if (it.id == transferId) it.copy(
                status = status,
                paymentReference = paymentReference ?: if (
                    status == TransferStatus.PENDING
                ) null else it.paymentReference,
            ) else it
        }
    }

    /**
     * An unknown dinner id returns with no change.
     */
    override suspend fun leaveDinner(dinnerId: String, successorUid: String?) {
        val dinner = dinners.value.find { it.id == dinnerId } ?: return
        val updatedMembers = dinner.memberUids.filterNot { it == "uitest-uid" }

        // An organizer leaving without a successor deletes the dinner for everyone. Otherwise only
        // the current user is removed from the members and, if they were organizer, the successor
        // takes over; a non-organizer's successorUid is ignored.
        if (dinner.organizerUid == "uitest-uid" && successorUid == null) {
            dinners.value = dinners.value.filterNot { it.id == dinnerId }
        } else {
            dinners.value = dinners.value.map {
                if (it.id == dinnerId) {
                    val newOrganizer = if (it.organizerUid == "uitest-uid") successorUid ?: it.organizerUid else it.organizerUid
                    it.copy(
                        organizerUid = newOrganizer,
                        memberUids = updatedMembers,
                    )
                } else {
                    it
                }
            }
        }

        // Removes the user's own attendee and every dependent they guard, even when the dinner
        // itself was deleted. "uitest-leave-planning" is left with only the host attendee.
        attendees.value += dinnerId to attendees.value[dinnerId].orEmpty()
            .filterNot { it.uid == "uitest-uid" || it.guardianUid == "uitest-uid" }
    }

    /**
     * Goes back to AT_TABLE and leaves the settlement and transfers in place.
     */
    override suspend fun reopenDinner(dinnerId: String) {
        dinners.value = dinners.value.map {
            if (it.id == dinnerId) it.copy(status = DinnerStatus.AT_TABLE) else it
        }
    }

    /**
     * The other seed builders key their data by these ids. The organizer is the third positional
     * argument.
     */
    private fun seedDinners() = listOf(
        Dinner("uitest-d1", "Friday Ramen", "uitest-uid", DinnerStatus.PLANNING, "tok-friday", memberUids = listOf("uitest-uid")),
        Dinner("uitest-finalized", "Sunday Roast", "uitest-uid", DinnerStatus.FINALIZED, "tok-sunday", memberUids = listOf("uitest-uid")),
        Dinner("uitest-attable", "Taco Tuesday", "uitest-uid", DinnerStatus.AT_TABLE, "tok-taco", memberUids = listOf("uitest-uid")),
        // For testing "Leave dinner" in PLANNING status (non-organizer)
        Dinner("uitest-leave-planning", "Leave Planning Test", "uitest-host", DinnerStatus.PLANNING, "tok-leave", memberUids = listOf("uitest-uid", "uitest-host")),
        // For testing Member role (AT_TABLE, non-organizer)
        Dinner("uitest-member-dinner", "Member Dinner", "uitest-host", DinnerStatus.AT_TABLE, "tok-member", memberUids = listOf("uitest-uid", "uitest-host")),
        // For testing "Leave dinner" with successor transfer (Organizer + members)
        Dinner("uitest-leave-organizer", "Organizer Leave Test", "uitest-uid", DinnerStatus.PLANNING, "tok-leave-organizer", memberUids = listOf("uitest-uid", "uitest-host")),
    )

    /**
     * Every seeded dinner gets the test attendee. The three dinners shared with "uitest-host" then
     * have their entry replaced by test plus host, because map addition overwrites keys.
     */
    private fun seedAttendees(): Map<String, List<Attendee>> {
        val base = seedDinners().associate { it.id to listOf(testAttendee()) }
        val extra = listOf("uitest-leave-planning", "uitest-member-dinner", "uitest-leave-organizer")
        return base + extra.associateWith { listOf(testAttendee(), hostAttendee()) }
    }

    private fun seedPlaces() = mapOf("uitest-d1" to listOf(Place("uitest-place-1", "Ramen Bar", null, null, proposedByUid = "uitest-uid")))
    private fun seedTimeSlots() = mapOf("uitest-d1" to listOf(TimeSlot("uitest-slot-1", 1_750_000_000_000L, "uitest-uid")))

    /**
     * Both seeded items are shared by "att-1", the id every testAttendee carries.
     */
    private fun seedOrderItems() = mapOf(
        "uitest-attable" to listOf(
            OrderItem(
                "uitest-order-1", "Tacos", 1250, 1,
                sharerAttendeeIds = listOf("att-1"),
                addedByUid = "uitest-uid", createdAt = 0,
            )
        ),
        "uitest-member-dinner" to listOf(
            OrderItem(
                "uitest-member-order-1", "Tacos", 1250, 1,
                sharerAttendeeIds = listOf("att-1"),
                addedByUid = "uitest-uid", createdAt = 0,
            )
        ),
    )

    /**
     * Reuses the seeded transfer list, so the settlement's transfers and transfersStream start out
     * equal. getValue throws if that key is missing.
     */
    private fun seedSettlements() = mapOf(
        "uitest-finalized" to Settlement(
            0,
            emptyList(),
            seedTransfers().getValue("uitest-finalized"),
        )
    )

    /**
     * Two transfers in opposite directions, one PENDING and one MARKED_PAID.
     */
    private fun seedTransfers() = mapOf(
        "uitest-finalized" to listOf(
            SettlementTransfer(
                "xfer-1",
                fromAttendeeId = "att-1",
                toAttendeeId = "att-2",
                amountCents = 1_500,
                status = TransferStatus.PENDING,
                fromUid = "uitest-uid",
                toUid = "uitest-other",
            ),
            SettlementTransfer(
                "xfer-2",
                fromAttendeeId = "att-2",
                toAttendeeId = "att-1",
                amountCents = 2_400,
                status = TransferStatus.MARKED_PAID,
                fromUid = "uitest-other",
                toUid = "uitest-uid",
            ),
        )
    )

    /**
     * Every call builds a new attendee with the same id "att-1", so the current user has that id
     * in every dinner.
     */
    private fun testAttendee() = Attendee(
        id = "att-1",
        type = AttendeeType.ADULT,
        uid = "uitest-uid",
        displayName = "Test User",
        rsvp = RSVP.MAYBE,
    )

    /**
     * The second member of the three shared seeded dinners, typed MEMBER, while the test user is
     * ADULT.
     */
    private fun hostAttendee() = Attendee(
        id = "att-host",
        type = AttendeeType.MEMBER,
        uid = "uitest-host",
        displayName = "Host User",
        rsvp = RSVP.YES,
    )
}
