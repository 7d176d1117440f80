/*
 * Immutable snapshot of everything the planning screen shows: the loaded dinner and its lists,
 * search and scan inputs, busy flags and one error message per action. Each busy flag is paired
 * with an error field of its own, so a failure in one action leaves the others untouched. The bill
 * totals are computed on every read from the order items or the quick receipt, never stored.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.MenuItem
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.Place
import com.daldatix.app.domain.models.QuickReceipt
import com.daldatix.app.domain.models.Restaurant
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.models.Settlement
import com.daldatix.app.domain.models.TimeSlot
import com.daldatix.app.domain.models.VoteSet

/**
 * Defaults describe the empty state, with no dinner and every flag false. Changes are made through
 * copy. scanReviewRows is nullable, so null stays distinct from an empty list of rows.
 */
data class PlanningState(
    val dinner: Dinner? = null,
    val attendees: List<Attendee> = emptyList(),
    val places: List<Place> = emptyList(),
    val timeSlots: List<TimeSlot> = emptyList(),
    val votes: List<VoteSet> = emptyList(),
    val orderItems: List<OrderItem> = emptyList(),
    val menuItems: List<MenuItem> = emptyList(),
    val quickReceipt: QuickReceipt? = null,
    val quickReceiptErrorMessage: String? = null,
    val isUploadingQuickReceiptProof: Boolean = false,
    val quickReceiptProofErrorMessage: String? = null,
    val savedRestaurants: List<Restaurant> = emptyList(),
    val isFetchingSavedRestaurants: Boolean = false,
    val placeSearchQuery: String = "",
    val placeSearchResults: List<RestaurantIdentity> = emptyList(),
    val isSearchingPlaces: Boolean = false,
    val placeSearchErrorMessage: String? = null,
    val previewSettlement: Settlement? = null,
    val isPreviewingSettlement: Boolean = false,
    val previewErrorMessage: String? = null,
    val settlement: Settlement? = null,
    val scanReviewRows: List<ParsedMenuRow>? = null,
    val scanReviewImages: List<ScannedImage> = emptyList(),
    val scanReviewCommitMode: MenuReviewCommitMode = MenuReviewCommitMode.SCANNED,
    val isScanningMenu: Boolean = false,
    val isCommittingScannedMenu: Boolean = false,
    val scanErrorMessage: String? = null,
    val isFinalizing: Boolean = false,
    val finalizeErrorMessage: String? = null,
    val inflightTransferIds: Set<String> = emptySet(),
    val transferActionErrorMessage: String? = null,
    val isLeaving: Boolean = false,
    val leaveErrorMessage: String? = null,
    val isReopening: Boolean = false,
    val reopenErrorMessage: String? = null,
    val dependentFormErrorMessage: String? = null,
    val policyErrorMessage: String? = null,
    val menuFormErrorMessage: String? = null,
    val orderFormError: String? = null,
    val isSavingOrder: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null
) {
    // Multiplies each line's unit price by its quantity and sums the results. For example, 450
    // cents times 2 plus 300 cents times 1 gives 1200. An empty order gives 0.
    val orderTotalCents: Int
        get() = orderItems.sumOf { it.priceCents * it.quantity }

    // Always the same value as orderTotalCents, recomputed on each access.
    val tableTotalCents: Int
        get() = orderTotalCents

    // A null dinner falls back to ITEMIZED, so the order sum is used until a dinner is loaded.
    val activeBillTotalCents: Int
        get() = when (dinner?.billEntryMode ?: BillEntryMode.ITEMIZED) {
            BillEntryMode.ITEMIZED -> orderTotalCents
            // A missing receipt yields 0 rather than falling back to the order sum.
            BillEntryMode.QUICK_RECEIPT -> quickReceipt?.confirmedTotalCents ?: 0
        }
}
