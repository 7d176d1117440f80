package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.models.TransferStatus
import org.orbitmvi.orbit.ContainerHost

/**
 * Handles the planning screen through Orbit's ContainerHost with PlanningState and
 * PlanningSideEffect, and takes every user action through handleIntent.
 */
class PlanningViewModel : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    /**
     * While this is true, further UploadQuickReceiptProof intents are dropped, not queued, so one
     * proof upload runs at a time.
     */
    private var quickReceiptProofUploadInFlight = false

    // Routes each PlanningIntent to the matching handler.
    fun handleIntent(intent: PlanningIntent) {
        // UploadQuickReceiptProof is the only branch that checks view-model state before
        // dispatching; every other branch forwards the intent's fields as they are.
        when (intent) {
            is PlanningIntent.LoadDinner -> loadDinner(intent.dinnerId)
            is PlanningIntent.SetRSVP -> setRSVP(intent.attendeeId, intent.rsvp)
            is PlanningIntent.ProposePlace -> proposePlace(intent.name, intent.address, intent.note)
            is PlanningIntent.ProposePlaceWithIdentity -> proposePlace(intent.name, intent.address, intent.note, intent.identity)
            is PlanningIntent.SearchRestaurantPlaces -> searchRestaurantPlaces(intent.query)
            // Intents without data are matched by equality, without is, because each is a single
            // instance.
            PlanningIntent.ClearPlaceSearch -> clearPlaceSearch()
            is PlanningIntent.LoadSavedRestaurants -> loadSavedRestaurants(intent.uid)
            is PlanningIntent.DeleteSavedRestaurant -> deleteSavedRestaurant(intent.uid, intent.restaurantId)
            is PlanningIntent.AddMenuItem -> addMenuItem(intent.name, intent.defaultPriceCents)
            is PlanningIntent.UpdateMenuItem -> updateMenuItem(intent.itemId, intent.name, intent.defaultPriceCents)
            is PlanningIntent.DeleteMenuItem -> deleteMenuItem(intent.itemId)
            PlanningIntent.ClearMenuFormError -> clearMenuFormError()
            is PlanningIntent.ScanMenu -> scanMenu(intent.images, intent.sourceLabel)
            is PlanningIntent.DeleteScannedMenuRow -> deleteScannedMenuRow(intent.index)
            PlanningIntent.DismissScanReview -> dismissScanReview()
            PlanningIntent.ClearScanError -> clearScanError()
            PlanningIntent.ReportScanError -> reportScanError()
            is PlanningIntent.ImportMenuText -> importMenuText(intent.text, intent.sourceLabel)
            is PlanningIntent.CommitScannedMenu -> commitScannedMenu(intent.rows)
            is PlanningIntent.CommitImportedMenu -> commitImportedMenu(intent.rows)
            is PlanningIntent.AddDependent -> addDependent(intent.displayName, intent.category, intent.guardianUid)
            is PlanningIntent.UpdateDependent -> updateDependent(intent.attendeeId, intent.displayName, intent.category)
            is PlanningIntent.SaveDependentEdit -> saveDependentEdit(intent.attendeeId, intent.displayName, intent.category, intent.weightOverride, intent.updateWeightOverride)
            is PlanningIntent.RemoveDependent -> removeDependent(intent.attendeeId)
            PlanningIntent.ClearDependentFormError -> clearDependentFormError()
            is PlanningIntent.SetCategoryWeights -> setCategoryWeights(intent.weights)
            is PlanningIntent.SetSplitSetup -> setSplitSetup(intent.weights, intent.teenMaxPayCents)
            is PlanningIntent.SetMemberCategory -> setMemberCategory(intent.attendeeId, intent.category)
            is PlanningIntent.SetWeightOverride -> setWeightOverride(intent.attendeeId, intent.weightOverride)
            is PlanningIntent.SetBillEntryMode -> setBillEntryMode(intent.mode)
            is PlanningIntent.SetQuickReceiptTotal -> setQuickReceiptTotal(intent.confirmedTotalCents)
            PlanningIntent.ClearQuickReceiptTotal -> clearQuickReceiptTotal()
            PlanningIntent.ClearQuickReceiptError -> clearQuickReceiptError()
            is PlanningIntent.UploadQuickReceiptProof -> if (!quickReceiptProofUploadInFlight) {
                quickReceiptProofUploadInFlight = true
                uploadQuickReceiptProof(intent.jpegData)
            }
            PlanningIntent.AcceptQuickReceiptOcrSuggestion -> acceptQuickReceiptOcrSuggestion()
            PlanningIntent.ClearQuickReceiptProofError -> clearQuickReceiptProofError()
            is PlanningIntent.SaveMemberPolicy -> saveMemberPolicy(intent.attendeeId, intent.category, intent.weightOverride, intent.updateWeightOverride)
            PlanningIntent.ClearPolicyError -> clearPolicyError()
            PlanningIntent.PreviewSettlement -> previewSettlement()
            is PlanningIntent.ProposeTimeSlot -> proposeTimeSlot(intent.datetime)
            is PlanningIntent.SetVote -> setVote(intent.voterUid, intent.placeIds, intent.slotIds)
            is PlanningIntent.TogglePlaceVote -> togglePlaceVote(intent.voterUid, intent.placeId)
            is PlanningIntent.ToggleSlotVote -> toggleSlotVote(intent.voterUid, intent.slotId)
            is PlanningIntent.RemovePlaceSuggestion -> removePlaceSuggestion(intent.placeId)
            is PlanningIntent.RemoveTimeSuggestion -> removeTimeSuggestion(intent.slotId)
            is PlanningIntent.LockDecision -> lockDecision(intent.placeId, intent.time)
            PlanningIntent.AdvanceToAtTable -> advanceToAtTable()
            is PlanningIntent.AddOrder -> addOrderItem(intent.name, intent.priceCents, intent.quantity, intent.sharers)
            is PlanningIntent.UpdateOrder -> updateOrderItem(intent.itemId, intent.name, intent.priceCents, intent.quantity, intent.sharers)
            is PlanningIntent.ToggleOrderSharer -> toggleOrderSharer(intent.itemId, intent.attendeeId)
            is PlanningIntent.DeleteOrder -> deleteOrderItem(intent.itemId)
            PlanningIntent.ClearOrderFormError -> clearOrderFormError()
            is PlanningIntent.SetAttendeeSettle -> setAttendeeSettle(intent.attendeeId, intent.attended, intent.paidAmountCents)
            PlanningIntent.ClearFinalizeError -> clearFinalizeError()
            is PlanningIntent.MarkTransferPaid -> updateTransferStatus(
                intent.transfer,
                TransferStatus.MARKED_PAID,
                intent.paymentReference?.takeIf { it.isNotEmpty() },
                intent.uid,
                intent.transfer.fromUid,
            )
            is PlanningIntent.UnmarkTransferPaid -> updateTransferStatus(intent.transfer, TransferStatus.PENDING, null, intent.uid, intent.transfer.fromUid)
            is PlanningIntent.ConfirmTransferReceived -> updateTransferStatus(intent.transfer, TransferStatus.CONFIRMED, null, intent.uid, intent.transfer.toUid)
            // Each transfer intent above passes the uid expected to act. Marking and unmarking as
            // paid expect transfer.fromUid, and confirming receipt expects transfer.toUid. An
            // empty payment reference becomes null, but one made only of spaces is passed on as it
            // is.
            PlanningIntent.ClearTransferActionError -> clearTransferActionError()
            is PlanningIntent.Finalize -> finalizeDinner(intent.attendedAttendeeIds, intent.payments)
            is PlanningIntent.LeaveDinner -> leaveDinner(intent.successorUid)
            PlanningIntent.ClearLeaveError -> clearLeaveError()
            is PlanningIntent.HideDinner -> hideDinner(intent.uid)
            PlanningIntent.ReopenDinner -> reopenDinner()
            PlanningIntent.ClearReopenError -> clearReopenError()
        }
    }
}
