package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.RSVP
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.models.SettlementTransfer

/**
 * Every action the planning screen can send is one subtype of this sealed class. An exhaustive
 * `when` over it needs no `else` branch, so adding a subtype makes every such `when` fail to
 * compile until it handles the new case. Money fields here are Int cents, which caps any amount at
 * Int.MAX_VALUE, 2,147,483,647 cents, or 21,474,836.47 currency units.
 */
public sealed class PlanningIntent {

    /** Imports pasted text and prepares a preview of menu entries. */
    public data class ImportMenuText(
        val text: String,
        val sourceLabel: String?,
    ) : PlanningIntent()

    /** Scans menu photos, then prepares a preview of menu entries. */
    public data class ScanMenu(
        val images: List<ScannedImage>,
        val sourceLabel: String? = null,
    ) : PlanningIntent()

    /** Commits the reviewed rows of a menu scan. */
    public data class CommitScannedMenu(
        val rows: List<ParsedMenuRow>,
    ) : PlanningIntent()

    /** Records a failed menu scan or import. */
    public object ReportScanError : PlanningIntent()

    /** Clears the scan error. */
    public object ClearScanError : PlanningIntent()

    /** Commits the reviewed rows of a menu import. */
    public data class CommitImportedMenu(
        val rows: List<ParsedMenuRow>,
    ) : PlanningIntent()

    /** Confirms the receipt total, in cents. */
    public data class SetQuickReceiptTotal(val confirmedTotalCents: Int) : PlanningIntent()

    /** Clears the confirmed receipt total. */
    public object ClearQuickReceiptTotal : PlanningIntent()

    /** Clears the quick receipt error. */
    public object ClearQuickReceiptError : PlanningIntent()

    /** Accepts the OCR suggestion for the quick receipt. */
    public object AcceptQuickReceiptOcrSuggestion : PlanningIntent()

    /** Uploads the JPEG photo of the receipt as proof. */
    public data class UploadQuickReceiptProof(val jpegData: ByteArray) : PlanningIntent()

    /** Clears the receipt proof upload error. */
    public object ClearQuickReceiptProofError : PlanningIntent()

    /** Closes the scan review. */
    public object DismissScanReview : PlanningIntent()

    /**
     * The row is addressed by its position, not by an ID, so the index only has meaning against
     * the row list it was read from. Two deletes of the same index are equal values.
     */
    public data class DeleteScannedMenuRow(val index: Int) : PlanningIntent()

    // ─── Dinners ─────────────────────────────────────────────────────────────

    /** Loads a dinner by ID. */
    public data class LoadDinner(val dinnerId: String) : PlanningIntent()

    /**
     * The user ID is passed in rather than read from any loaded dinner, so this intent can be sent
     * before LoadDinner.
     */
    public data class LoadSavedRestaurants(val uid: String) : PlanningIntent()

    /**
     * Both the owner uid and the restaurant ID are carried, so the request names the list as well
     * as the entry.
     */
    public data class DeleteSavedRestaurant(
        val uid: String,
        val restaurantId: String,
    ) : PlanningIntent()

    /**
     * The query text is carried exactly as typed; ClearPlaceSearch is the matching way to drop the
     * results.
     */
    public data class SearchRestaurantPlaces(val query: String) : PlanningIntent()

    /** Clears the restaurant search results. */
    public object ClearPlaceSearch : PlanningIntent()

    /** Proposes a time slot for the dinner. */
    public data class ProposeTimeSlot(val datetime: Long) : PlanningIntent()

    /** Removes a proposed time slot. */
    public data class RemoveTimeSuggestion(val slotId: String) : PlanningIntent()

    /** Proposes a place for the dinner. */
    public data class ProposePlace(
        val name: String,
        val address: String?,
        val note: String?,
    ) : PlanningIntent()

    /**
     * This has the same fields as ProposePlace plus an optional identity. With a null identity it
     * holds exactly the data of ProposePlace.
     */
    public data class ProposePlaceWithIdentity(
        val name: String,
        val address: String?,
        val note: String?,
        val identity: RestaurantIdentity?,
    ) : PlanningIntent()

    /** Removes a proposed place. */
    public data class RemovePlaceSuggestion(val placeId: String) : PlanningIntent()

    /** Toggles a guest's vote for a time slot. */
    public data class ToggleSlotVote(
        val voterUid: String,
        val slotId: String,
    ) : PlanningIntent()

    /** Toggles a guest's vote for a place. */
    public data class TogglePlaceVote(
        val voterUid: String,
        val placeId: String,
    ) : PlanningIntent()

    /**
     * Unlike ToggleSlotVote and TogglePlaceVote, this carries the voter's whole selection at once.
     * Because these are Sets, duplicates collapse, and an empty set is a valid value for either
     * kind of vote.
     */
    public data class SetVote(
        val voterUid: String,
        val placeIds: Set<String>,
        val slotIds: Set<String>,
    ) : PlanningIntent()

    /** Locks the dinner's decision (time slot + place). */
    public data class LockDecision(
        val placeId: String,
        val time: Long,
    ) : PlanningIntent()

    /** Moves the dinner to the "at the table" stage. */
    public object AdvanceToAtTable : PlanningIntent()

    /** Reopens a locked dinner. */
    public object ReopenDinner : PlanningIntent()

    /** Moves a dinner to Finalized. */
    public data class Finalize(
        val attendedAttendeeIds: Set<String>? = null,
        /** Amounts paid by attendeeId, in cents. */
        val payments: Map<String, Int>? = null,
    ) : PlanningIntent()

    /**
     * This has no payload, so every instance is the same singleton object. The same holds for each
     * Clear…Error object below.
     */
    public object ClearReopenError : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with Finalize.
     */
    public object ClearFinalizeError : PlanningIntent()

    /** Leaves the dinner, optionally naming a successor. */
    public data class LeaveDinner(val successorUid: String?) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with LeaveDinner.
     */
    public object ClearLeaveError : PlanningIntent()

    /** Hides the dinner from a user's list. */
    public data class HideDinner(val uid: String) : PlanningIntent()

    // ─── Attendees / RSVP ───────────────────────────────────────────────────

    /** Updates a guest's RSVP. */
    public data class SetRSVP(
        val attendeeId: String,
        val rsvp: RSVP,
    ) : PlanningIntent()

    /** Adds a dependent in a user's care. */
    public data class AddDependent(
        val displayName: String,
        val category: AttendeeCategory,
        val guardianUid: String,
    ) : PlanningIntent()

    /** Edits a dependent. */
    public data class UpdateDependent(
        val attendeeId: String,
        val displayName: String,
        val category: AttendeeCategory,
    ) : PlanningIntent()

    /** Removes a dependent. */
    public data class RemoveDependent(val attendeeId: String) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with the dependent intents above
     * (AddDependent, UpdateDependent, RemoveDependent).
     */
    public object ClearDependentFormError : PlanningIntent()

    // ─── Menu ────────────────────────────────────────────────────────────────

    /** Adds an item to the menu catalogue. */
    public data class AddMenuItem(
        val name: String,
        val defaultPriceCents: Int?,
    ) : PlanningIntent()

    /** Updates an existing catalogue item. */
    public data class UpdateMenuItem(
        val itemId: String,
        val name: String,
        val defaultPriceCents: Int?,
    ) : PlanningIntent()

    /** Deletes an item from the catalogue. */
    public data class DeleteMenuItem(val itemId: String) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with the menu catalogue intents above
     * (AddMenuItem, UpdateMenuItem, DeleteMenuItem).
     */
    public object ClearMenuFormError : PlanningIntent()

    // ─── Orders ──────────────────────────────────────────────────────────────

    /** Adds an order (item + price). */
    public data class AddOrder(
        val name: String,
        val priceCents: Int,
        val quantity: Int,
        val sharers: List<String>,
    ) : PlanningIntent()

    /** Replaces an order (item + price + sharers). */
    public data class UpdateOrder(
        val itemId: String,
        val name: String,
        val priceCents: Int,
        val quantity: Int,
        val sharers: List<String>,
    ) : PlanningIntent()

    /** Deletes an order. */
    public data class DeleteOrder(val itemId: String) : PlanningIntent()

    /** Adds or removes a sharer of an item. */
    public data class ToggleOrderSharer(
        val itemId: String,
        val attendeeId: String,
    ) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with the order intents above (AddOrder,
     * UpdateOrder, DeleteOrder, ToggleOrderSharer).
     */
    public object ClearOrderFormError : PlanningIntent()

    // ─── Bill / split policies ───────────────────────────────────────────────

    /** Sets the bill entry mode. */
    public data class SetBillEntryMode(val mode: BillEntryMode) : PlanningIntent()

    /** Updates the category weight presets. */
    public data class SetCategoryWeights(val weights: CategoryWeights) : PlanningIntent()

    /** Updates the category weights and the teen payment cap. */
    public data class SetSplitSetup(
        val weights: CategoryWeights,
        val teenMaxPayCents: Int?,
    ) : PlanningIntent()

    /** Corrects a guest's category. */
    public data class SetMemberCategory(
        val attendeeId: String,
        val category: AttendeeCategory,
    ) : PlanningIntent()

    /** Sets or clears the weight override for one guest. */
    public data class SetWeightOverride(
        val attendeeId: String,
        val weightOverride: Double?,
    ) : PlanningIntent()

    /** Corrects a guest's category, then optionally their weight override. */
    public data class SaveMemberPolicy(
        val attendeeId: String,
        val category: AttendeeCategory?,
        val weightOverride: Double?,
        val updateWeightOverride: Boolean,
    ) : PlanningIntent()

    /** Corrects a dependent's fields and policies. */
    public data class SaveDependentEdit(
        val attendeeId: String,
        val displayName: String,
        val category: AttendeeCategory,
        val weightOverride: Double?,
        val updateWeightOverride: Boolean,
    ) : PlanningIntent()

    /** Changes an attendee's settlement state. */
    public data class SetAttendeeSettle(
        val attendeeId: String,
        val attended: Boolean,
        val paidAmountCents: Int,
    ) : PlanningIntent()

    // ─── Payments ────────────────────────────────────────────────────────────

    /** Generates and shows the computed split preview. */
    public object PreviewSettlement : PlanningIntent()

    /** Marks a transfer as paid. */
    public data class MarkTransferPaid(
        val transfer: SettlementTransfer,
        val paymentReference: String?,
        val uid: String,
    ) : PlanningIntent()

    /** Confirms that a transfer was received. */
    public data class ConfirmTransferReceived(
        val transfer: SettlementTransfer,
        val uid: String,
    ) : PlanningIntent()

    /** Undoes marking a transfer as paid. */
    public data class UnmarkTransferPaid(
        val transfer: SettlementTransfer,
        val uid: String,
    ) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with MarkTransferPaid,
     * ConfirmTransferReceived and UnmarkTransferPaid.
     */
    public object ClearTransferActionError : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with the split-policy intents in the
     * bill section.
     */
    public object ClearPolicyError : PlanningIntent()
}
