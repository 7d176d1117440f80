package com.daldatix.app.domain.repository

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.MenuItem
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
import kotlinx.coroutines.flow.Flow

/**
 * Data boundary for dinners: streams return Flows for live observation, and every mutation is a
 * suspend function keyed by dinnerId.
 */
interface DinnerRepository {
    /**
     * Emits a nullable Dinner, so collectors must handle null as well as loaded dinners.
     */
    fun observeDinner(dinnerId: String): Flow<Dinner?>

    fun observeAttendees(dinnerId: String): Flow<List<Attendee>>

    /**
     * The dinners the given user belongs to. The UID is passed explicitly by the
     * caller so it reflects the current session.
     */
    fun observeDinners(uid: String): Flow<List<Dinner>>

    /**
     * Creates a dinner titled [title] with split mode [splitDefault].
     * Throws [com.daldatix.app.core.models.AppError.Unknown] on failure.
     */
    @Throws(AppError.Unknown::class)
    suspend fun createDinner(title: String, splitDefault: SplitMode): Dinner

    /** Adds the signed-in user as a member of the dinner with [inviteToken]. */
    suspend fun joinDinner(dinnerId: String, inviteToken: String): Dinner

    // --- Setup tab: guest editing ---
    suspend fun setRSVP(dinnerId: String, attendeeId: String, rsvp: RSVP)

    suspend fun addDependent(
        dinnerId: String,
        displayName: String,
        category: AttendeeCategory,
        guardianUid: String?
    )

    suspend fun updateDependent(
        dinnerId: String,
        attendeeId: String,
        displayName: String,
        category: AttendeeCategory
    )

    suspend fun removeDependent(dinnerId: String, attendeeId: String)

    suspend fun setWeightOverride(dinnerId: String, attendeeId: String, weightOverride: Double?)

    /**
     * Money amounts in this interface are Int cents, so one amount can be at most 2,147,483,647
     * cents.
     */
    suspend fun setAttendeeSettleFields(dinnerId: String, attendeeId: String, attended: Boolean, paidAmountCents: Int)

    // --- Setup tab: places, time slots, votes ---
    fun placesStream(dinnerId: String): Flow<List<Place>>
    /** Proposes a place; by default the [identity] is ignored. */
    suspend fun proposePlace(
        dinnerId: String,
        name: String,
        address: String?,
        note: String?,
        identity: RestaurantIdentity?,
    ) {
        // The default passes everything except identity to the four-argument overload, so identity
        // is lost unless an implementation overrides this.
        proposePlace(dinnerId, name, address, note)
    }
    suspend fun proposePlace(dinnerId: String, name: String, address: String?, note: String?)
    /** Removes the place suggestion [placeId]. */
    suspend fun removePlaceSuggestion(dinnerId: String, placeId: String)

    fun timeSlotsStream(dinnerId: String): Flow<List<TimeSlot>>
    /**
     * Takes no slot id, so callers get slot ids from timeSlotsStream to remove or vote on slots.
     */
    suspend fun proposeTimeSlot(dinnerId: String, datetime: Long)
    /** Removes the time slot suggestion [slotId]. */
    suspend fun removeTimeSuggestion(dinnerId: String, slotId: String)

    fun votesStream(dinnerId: String): Flow<List<VoteSet>>
    /**
     * Passes whole sets, so one call carries every place and slot the voter endorses.
     */
    suspend fun setVote(dinnerId: String, voterUid: String, placeIds: Set<String>, slotIds: Set<String>)
    /**
     * Locks one place and one time, while saveRestaurantOnLock takes the same kind of placeId in a
     * separate call.
     */
    suspend fun lockDecision(dinnerId: String, placeId: String, time: Long)

    // --- Split setup ---
    /** Persists the chosen category weights and teen max-pay. */
    suspend fun setSplitSetup(dinnerId: String, weights: CategoryWeights, teenMaxPayCents: Int?)

    /** Changes only the teen max-pay without touching split weights. */
    suspend fun setTeenMaxPay(dinnerId: String, teenMaxPayCents: Int?)

    /** Persists the category weights. */
    suspend fun setCategoryWeights(dinnerId: String, weights: CategoryWeights)

    /** Changes an existing member's category. */
    suspend fun setMemberCategory(dinnerId: String, attendeeId: String, category: AttendeeCategory)

    /** Reopens a finalized dinner for edits. */
    suspend fun reopenDinner(dinnerId: String)

    // --- Order ---
    fun orderItemsStream(dinnerId: String): kotlinx.coroutines.flow.Flow<List<OrderItem>>
    /**
     * Each item lists its sharer attendee ids, and priceCents and quantity are separate Int
     * values.
     */
    suspend fun addOrderItem(dinnerId: String, name: String, priceCents: Int, quantity: Int, sharerAttendeeIds: List<String>)
    suspend fun updateOrderItem(dinnerId: String, itemId: String, name: String, priceCents: Int, quantity: Int, sharerAttendeeIds: List<String>)
    suspend fun deleteOrderItem(dinnerId: String, itemId: String)

    // --- Menu templates ---
    fun menuItemsStream(dinnerId: String): kotlinx.coroutines.flow.Flow<List<MenuItem>>
    /**
     * defaultPriceCents is nullable, so a menu item may have no price.
     */
    suspend fun addMenuItem(dinnerId: String, name: String, defaultPriceCents: Int?)
    /**
     * Adds a batch of scanned items in one call instead of repeated addMenuItem calls.
     */
    suspend fun addMenuItems(dinnerId: String, items: List<ScannedMenuItem>)
    suspend fun updateMenuItem(dinnerId: String, itemId: String, name: String, defaultPriceCents: Int?)
    suspend fun deleteMenuItem(dinnerId: String, itemId: String)

    // --- Status advance ---
    suspend fun advanceToAtTable(dinnerId: String)

    // --- Quick Receipt ---
    fun quickReceiptStream(dinnerId: String): kotlinx.coroutines.flow.Flow<QuickReceipt?>
    /**
     * The total and confidence are nullable, so a status can be stored without a candidate.
     */
    suspend fun setQuickReceiptOcrCandidate(
        dinnerId: String,
        status: ReceiptOcrStatus,
        candidateTotalCents: Int?,
        confidence: Double?
    )
    suspend fun setQuickReceiptEvidence(dinnerId: String, imageStoragePath: String)
    suspend fun setQuickReceiptTotal(dinnerId: String, confirmedTotalCents: Int)
    /**
     * The OCR candidate and the confirmed total have separate clear calls.
     */
    suspend fun clearQuickReceiptOcr(dinnerId: String)
    suspend fun clearQuickReceiptTotal(dinnerId: String)

    // --- BillEntryMode ---
    suspend fun setBillEntryMode(dinnerId: String, mode: BillEntryMode)

    // --- Finalize ---
    suspend fun finalizeDinner(dinnerId: String)

    // --- Leave ---
    suspend fun leaveDinner(dinnerId: String, successorUid: String?)

    // --- Settlement listener ---
    fun settlementStream(dinnerId: String): kotlinx.coroutines.flow.Flow<Settlement?>

    // --- Settlement preview ---
    @Throws(com.daldatix.app.core.models.AppError.Network::class, com.daldatix.app.core.models.AppError.Unknown::class)
    suspend fun previewSettlement(dinnerId: String): Settlement

    // --- Transfer listener + status update ---
    fun transfersStream(dinnerId: String): kotlinx.coroutines.flow.Flow<List<SettlementTransfer>>
    /**
     * paymentReference is nullable, so a status change may carry no reference.
     */
    suspend fun updateTransferStatus(dinnerId: String, transferId: String, status: TransferStatus, paymentReference: String?)

    suspend fun saveRestaurantOnLock(dinnerId: String, placeId: String)
}
