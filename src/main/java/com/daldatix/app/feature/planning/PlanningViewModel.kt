/*
 * Drives the dinner planning screen through an Orbit MVI container. handleIntent routes each
 * PlanningIntent to a private handler that runs as an Orbit intent, calls a use case or the
 * repository, and then reduces PlanningState or posts a PlanningSideEffect. loadDinner must run
 * first: it sets dinnerId, and each handler that writes to the dinner returns early without it.
 * loadDinner also starts one stream job per collection; each stream stores its latest value in a
 * pending cache field and copies it into state only once a dinner is loaded, so the dinner stream
 * can build the full state from those caches when it arrives. Failures become area-specific error
 * messages or are dropped, and each area has its own clear intent.
 */
package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daldatix.app.core.models.AppError
import com.daldatix.app.core.models.userMessage
import com.daldatix.app.core.utils.MoneyFormatter
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.models.DinnerStatus
import com.daldatix.app.domain.models.MenuItem
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.Place
import com.daldatix.app.domain.models.QuickReceipt
import com.daldatix.app.domain.models.RSVP
import com.daldatix.app.domain.models.ReceiptOcrStatus
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.models.SettlementTransfer
import com.daldatix.app.domain.models.TimeSlot
import com.daldatix.app.domain.models.TransferStatus
import com.daldatix.app.domain.models.VoteSet
import com.daldatix.app.domain.repository.AuthRepository
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.usecase.AddDependentUseCase
import com.daldatix.app.domain.usecase.AddMenuItemUseCase
import com.daldatix.app.domain.usecase.AddOrderItemUseCase
import com.daldatix.app.domain.usecase.AdvanceToAtTableUseCase
import com.daldatix.app.domain.usecase.ClearQuickReceiptTotalUseCase
import com.daldatix.app.domain.usecase.CommitImportedMenuUseCase
import com.daldatix.app.domain.usecase.CommitScannedMenuUseCase
import com.daldatix.app.domain.usecase.DeleteMenuItemUseCase
import com.daldatix.app.domain.usecase.DeleteOrderItemUseCase
import com.daldatix.app.domain.usecase.DeleteSavedRestaurantUseCase
import com.daldatix.app.domain.usecase.FinalizeDinnerUseCase
import com.daldatix.app.domain.usecase.FinalizeReadiness
import com.daldatix.app.domain.usecase.GetSavedRestaurantsUseCase
import com.daldatix.app.domain.usecase.HideDinnerUseCase
import com.daldatix.app.domain.usecase.LeaveDinnerUseCase
import com.daldatix.app.domain.usecase.LockDecisionUseCase
import com.daldatix.app.domain.usecase.ObserveOrderItemsUseCase
import com.daldatix.app.domain.usecase.ObserveSettlementUseCase
import com.daldatix.app.domain.usecase.ParseImportedMenuTextUseCase
import com.daldatix.app.domain.usecase.PreviewSettlementUseCase
import com.daldatix.app.domain.usecase.ProposePlaceUseCase
import com.daldatix.app.domain.usecase.ProposeTimeSlotUseCase
import com.daldatix.app.domain.usecase.RemoveDependentUseCase
import com.daldatix.app.domain.usecase.RemovePlaceSuggestionUseCase
import com.daldatix.app.domain.usecase.RemoveTimeSuggestionUseCase
import com.daldatix.app.domain.usecase.ReopenDinnerUseCase
import com.daldatix.app.domain.usecase.ScanMenuUseCase
import com.daldatix.app.domain.usecase.ScanReceiptTotalUseCase
import com.daldatix.app.domain.usecase.SearchRestaurantPlacesUseCase
import com.daldatix.app.domain.usecase.SetAttendeeSettleFieldsUseCase
import com.daldatix.app.domain.usecase.SetBillEntryModeUseCase
import com.daldatix.app.domain.usecase.SetCategoryWeightsUseCase
import com.daldatix.app.domain.usecase.SetMemberCategoryUseCase
import com.daldatix.app.domain.usecase.SetQuickReceiptTotalUseCase
import com.daldatix.app.domain.usecase.SetRSVPUseCase
import com.daldatix.app.domain.usecase.SetSplitSetupUseCase
import com.daldatix.app.domain.usecase.SetVoteUseCase
import com.daldatix.app.domain.usecase.SetWeightOverrideUseCase
import com.daldatix.app.domain.usecase.UpdateDependentUseCase
import com.daldatix.app.domain.usecase.UpdateMenuItemUseCase
import com.daldatix.app.domain.usecase.UpdateOrderItemUseCase
import com.daldatix.app.domain.usecase.UpdateTransferStatusUseCase
import com.daldatix.app.domain.usecase.UploadQuickReceiptProofUseCase
import com.daldatix.app.domain.usecase.finalizeReadiness
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

/**
 * Returns this throwable's user-facing message when it's an `AppError`,
 * otherwise the supplied [fallback].
 */
private fun Throwable.messageOr(fallback: String): String =
    (this as? AppError)?.userMessage() ?: fallback

/**
 * Returns this throwable's user-facing message when it's an [AppError],
 * otherwise the message for [AppError.Unknown].
 */
internal fun Throwable.appErrorMessageOrUnknown(): String =
    (this as? AppError)?.userMessage() ?: AppError.Unknown.userMessage()

/** Rethrows cancellation; any other failure is ignored. */
private fun Exception.ignoreUnlessCancellation() {
    if (this is CancellationException) throw this
}

/**
 * Maps a readiness result to a text from the given copy. finalizeDinner calls this only when
 * readiness is not Ready, and the Ready branch keeps the when expression exhaustive over the
 * sealed type.
 */
private fun FinalizeReadiness.userMessage(copy: PlanningErrorCopy): String =
    when (this) {
        FinalizeReadiness.Ready -> ""
        FinalizeReadiness.NoAttendees -> copy.finalizeNoAttendees
        FinalizeReadiness.NoOrders -> copy.finalizeNoOrders
        FinalizeReadiness.MissingQuickReceiptTotal -> copy.quickReceiptRequired
        is FinalizeReadiness.DishWithoutAttendedSharer -> copy.finalizeDishWithoutAttendedSharer(dishName)
        FinalizeReadiness.NoPayers -> copy.finalizeNoPayers
        is FinalizeReadiness.PayerNotAttended -> copy.finalizePayerNotAttended
        is FinalizeReadiness.UnpaidRemainder -> copy.finalizeUnpaidRemainder(MoneyFormatter.formatNzd(remainingCents))
    }

/**
 * Keeps its stream jobs, caches and guards in plain mutable fields outside Orbit state. These
 * fields are written both from stream coroutines on viewModelScope and from intents.
 * authRepository is a plain constructor parameter, used only in init.
 * searchRestaurantPlacesUseCase is internal so that runRestaurantSearch, an extension in another
 * file, can call it.
 */
@HiltViewModel
class PlanningViewModel @Inject constructor(
    private val dinnerRepository: DinnerRepository,
    private val addOrderItemUseCase: AddOrderItemUseCase,
    private val updateOrderItemUseCase: UpdateOrderItemUseCase,
    private val deleteOrderItemUseCase: DeleteOrderItemUseCase,
    private val observeOrderItemsUseCase: ObserveOrderItemsUseCase,
    private val addMenuItemUseCase: AddMenuItemUseCase,
    private val updateMenuItemUseCase: UpdateMenuItemUseCase,
    private val deleteMenuItemUseCase: DeleteMenuItemUseCase,
    private val scanMenuUseCase: ScanMenuUseCase,
    private val commitScannedMenuUseCase: CommitScannedMenuUseCase,
    private val setRSVPUseCase: SetRSVPUseCase,
    private val proposePlaceUseCase: ProposePlaceUseCase,
    private val proposeTimeSlotUseCase: ProposeTimeSlotUseCase,
    private val setVoteUseCase: SetVoteUseCase,
    private val lockDecisionUseCase: LockDecisionUseCase,
    private val advanceToAtTableUseCase: AdvanceToAtTableUseCase,
    private val setAttendeeSettleFieldsUseCase: SetAttendeeSettleFieldsUseCase,
    private val finalizeDinnerUseCase: FinalizeDinnerUseCase,
    private val observeSettlementUseCase: ObserveSettlementUseCase,
    private val getSavedRestaurantsUseCase: GetSavedRestaurantsUseCase,
    private val deleteSavedRestaurantUseCase: DeleteSavedRestaurantUseCase,
    private val addDependentUseCase: AddDependentUseCase,
    private val updateDependentUseCase: UpdateDependentUseCase,
    private val removeDependentUseCase: RemoveDependentUseCase,
    private val setCategoryWeightsUseCase: SetCategoryWeightsUseCase,
    private val setSplitSetupUseCase: SetSplitSetupUseCase,
    private val setMemberCategoryUseCase: SetMemberCategoryUseCase,
    private val setWeightOverrideUseCase: SetWeightOverrideUseCase,
    private val removePlaceSuggestionUseCase: RemovePlaceSuggestionUseCase,
    private val removeTimeSuggestionUseCase: RemoveTimeSuggestionUseCase,
    private val previewSettlementUseCase: PreviewSettlementUseCase,
    private val updateTransferStatusUseCase: UpdateTransferStatusUseCase,
    private val leaveDinnerUseCase: LeaveDinnerUseCase,
    private val hideDinnerUseCase: HideDinnerUseCase,
    private val reopenDinnerUseCase: ReopenDinnerUseCase,
    private val setBillEntryModeUseCase: SetBillEntryModeUseCase,
    private val setQuickReceiptTotalUseCase: SetQuickReceiptTotalUseCase,
    private val clearQuickReceiptTotalUseCase: ClearQuickReceiptTotalUseCase,
    private val uploadQuickReceiptProofUseCase: UploadQuickReceiptProofUseCase,
    private val scanReceiptTotalUseCase: ScanReceiptTotalUseCase,
    // Restaurant autocomplete search.
    internal val searchRestaurantPlacesUseCase: SearchRestaurantPlacesUseCase,
    private val parseImportedMenuTextUseCase: ParseImportedMenuTextUseCase,
    private val commitImportedMenuUseCase: CommitImportedMenuUseCase,
    authRepository: AuthRepository,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    // Holds the settlement observer. It is internal because observeSettlement is internal. The
    // observer runs only while the loaded dinner is FINALIZED, and loadDinner cancels it and sets
    // it to null when the dinner id changes.
    internal var settlementJob: Job? = null
    // loadDinner cancels and replaces each of these stream jobs, so at most one collector per
    // stream follows the current dinner.
    private var dinnerJob: Job? = null
    private var attendeesJob: Job? = null
    private var placesJob: Job? = null
    private var timeSlotsJob: Job? = null
    private var votesJob: Job? = null
    private var itemsJob: Job? = null
    private var menuItemsJob: Job? = null
    // leaveDinner reads this synchronously and drops a new leave request while the previous job is
    // still active.
    private var leaveJob: Job? = null
    // reopenDinner uses this in the same way to drop duplicate reopen requests.
    private var reopenJob: Job? = null
    private var quickReceiptJob: Job? = null
    // Set in handleIntent before the upload intent is launched, so a duplicate upload request is
    // rejected before any coroutine starts. uploadQuickReceiptProof clears it on its early return
    // and in its finally block.
    private var quickReceiptProofUploadInFlight: Boolean = false
    // Stays null until the init coroutine reads the first auth session.
    // acceptQuickReceiptOcrSuggestion checks organizer rights against this value.
    internal var currentUserId: String? = null
    // Set only by loadDinner and never reset. While it is null, the dinner-bound handlers return
    // without doing anything.
    private var dinnerId: String? = null

    // The container starts from a default PlanningState(). The dinner stream later fills in the
    // dinner and its collections.
    override val container: Container<PlanningState, PlanningSideEffect> =
        container<PlanningState, PlanningSideEffect>(PlanningState())

    /** User-facing error strings carried by the ViewModel. */
    var errorCopy: PlanningErrorCopy = PlanningErrorCopy()

    // These caches keep the latest value from each stream even while state.dinner is null.
    // copyWhenDinnerLoaded drops state updates until a dinner exists, and the dinner stream then
    // copies every cache into state at once. resetPendingPlanningStreams empties them when a
    // different dinner is loaded.
    internal var pendingAttendees: List<Attendee> = emptyList()
    internal var pendingPlaces: List<Place> = emptyList()
    internal var pendingTimeSlots: List<TimeSlot> = emptyList()
    internal var pendingVotes: List<VoteSet> = emptyList()
    internal var pendingOrderItems: List<OrderItem> = emptyList()
    internal var pendingMenuItems: List<MenuItem> = emptyList()

    /** The quick-entry receipt currently being processed, if any. */
    internal var pendingQuickReceipt: QuickReceipt? = null

    // This runs once per ViewModel instance, in parallel with any LoadDinner intent.
    init {
        // Resolve the signed-in user once the ViewModel is created.
        viewModelScope.launch {
            // first() takes only the first emitted session, so a later sign-in or sign-out does
            // not change currentUserId.
            val session = authRepository.getCurrentUserFlow().first()
            // A signed-out session leaves currentUserId null, the same as "not resolved yet".
            currentUserId = session?.uid
        }
    }

    // Routes each PlanningIntent to the matching handler.
    fun handleIntent(intent: PlanningIntent) {
        // Most handlers launch their own Orbit intent and return at once, so this dispatch does
        // not wait for any use case to finish.
        when (intent) {
            is PlanningIntent.LoadDinner -> loadDinner(intent.dinnerId)
            is PlanningIntent.SetRSVP -> setRSVP(intent.attendeeId, intent.rsvp)
            is PlanningIntent.ProposePlace -> proposePlace(intent.name, intent.address, intent.note)
            is PlanningIntent.ProposePlaceWithIdentity -> proposePlace(intent.name, intent.address, intent.note, intent.identity)
            is PlanningIntent.SearchRestaurantPlaces -> searchRestaurantPlaces(intent.query)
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
                // The flag is set here, synchronously, before uploadQuickReceiptProof launches its
                // intent. A second UploadQuickReceiptProof that arrives before the first intent
                // runs is therefore dropped by the check above.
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
            // The transfer intents that follow need the acting uid to match a required owner:
            // fromUid for marking and unmarking paid, and toUid for confirming receipt.
            // MarkTransferPaid passes an empty payment reference as null.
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
            PlanningIntent.ClearTransferActionError -> clearTransferActionError()
            is PlanningIntent.Finalize -> finalizeDinner(intent.attendedAttendeeIds, intent.payments)
            is PlanningIntent.LeaveDinner -> leaveDinner(intent.successorUid)
            PlanningIntent.ClearLeaveError -> clearLeaveError()
            is PlanningIntent.HideDinner -> hideDinner(intent.uid)
            PlanningIntent.ReopenDinner -> reopenDinner()
            PlanningIntent.ClearReopenError -> clearReopenError()
        }
    }

    /**
     * Rebuilds every item collection from the pending caches and overrides only the one passed in.
     * orderTotalCents is derived from the resulting orderItems, so it always matches them. Does
     * nothing while dinner is null.
     */
    private fun PlanningState.replaceItemCollections(
        places: List<Place> = pendingPlaces,
        orderItems: List<OrderItem> = pendingOrderItems,
        menuItems: List<MenuItem> = pendingMenuItems,
        receipt: QuickReceipt? = pendingQuickReceipt,
    ): PlanningState = copyWhenDinnerLoaded { state ->
        state.copy(
            places = places,
            orderItems = orderItems,
            menuItems = menuItems,
            quickReceipt = receipt,
        )
    }

    // Starts the eight stream jobs for a dinner: the dinner itself, attendees, places, time slots,
    // votes, order items, menu items and the quick receipt. Each job writes its latest value into
    // its cache, then into state once a dinner is loaded. Calling this again with the current id
    // keeps the running streams.
    private fun loadDinner(id: String) {
        // A repeated LoadDinner for the same id returns here, so running collectors are not
        // restarted and the caches are not wiped.
        if (dinnerId == id) return
        dinnerId = id
        // The settlement job is also set to null, so observeSettlement's isActive check lets a new
        // observer start for the new dinner.
        settlementJob?.cancel()
        settlementJob = null
        // The caches are emptied before the new streams start, so collections from the previous
        // dinner are not copied into state when the new dinner's first snapshot arrives.
        resetPendingPlanningStreams()

        // The old collector is cancelled before it is replaced, so it cannot reduce stale dinner
        // data into state.
        dinnerJob?.cancel()
        dinnerJob =
            launchPlanningStream {
                // With collectLatest, a newer dinner emission cancels the block still running for
                // the previous one.
                dinnerRepository.observeDinner(id).collectLatest { dinner ->
                    // Settlement is followed only while the dinner is finalized.
                    if (dinner?.status == DinnerStatus.FINALIZED) {
                        // observeSettlement returns early while its job is active, so repeated
                        // FINALIZED emissions keep a single observer.
                        observeSettlement(id)
                    } else {
                        // The job is cancelled but not set to null. Because its isActive turns
                        // false, a later FINALIZED emission starts a new observer.
                        settlementJob?.cancel()
                    }
                    intent {
                        // The toast is posted only when the stream emits null and no dinner has
                        // been shown yet, not when a loaded dinner briefly disappears.
                        if (dinner == null && state.dinner == null) {
                            postSideEffect(
                                PlanningSideEffect.ShowToast("Dinner oppdateres – prøver igjen..."),
                            )
                        }
                        reduce {
                            when {
                                // A non-null dinner pulls in every cache, so collections that
                                // arrived before the dinner become visible together with it.
                                dinner != null ->
                                    state.copy(
                                        isLoading = false,
                                        dinner = dinner,
                                        attendees = pendingAttendees,
                                        places = pendingPlaces,
                                        timeSlots = pendingTimeSlots,
                                        votes = pendingVotes,
                                        orderItems = pendingOrderItems,
                                        menuItems = pendingMenuItems,
                                        quickReceipt = pendingQuickReceipt,
                                    )
                                // Once a dinner has been shown, a null emission keeps the last
                                // dinner on screen and only turns loading off.
                                state.dinner != null ->
                                    state.copy(isLoading = false)
                                else ->
                                    state.copy(
                                        isLoading = true,
                                        errorMessage = "Dinner oppdateres – prøver igjen...",
                                    )
                            }
                        }
                    }
                }
            }

        // Like the other collection streams, the cache is updated first and state only if a dinner
        // is loaded, so nothing is lost before the dinner arrives.
        attendeesJob?.cancel()
        attendeesJob =
            launchPlanningStream {
                dinnerRepository.observeAttendees(id).collectLatest { attendees ->
                    pendingAttendees = attendees
                    intent {
                        reduce { state.copyWhenDinnerLoaded { it.copy(attendees = attendees) } }
                    }
                }
            }

        // places, orderItems, menuItems and quickReceipt go through replaceItemCollections. That
        // rebuilds all four from the caches, and the fresh value overrides its own slot.
        placesJob?.cancel()
        placesJob =
            launchPlanningStream {
                dinnerRepository.placesStream(id).collectLatest { places ->
                    pendingPlaces = places
                    intent { reduce { state.replaceItemCollections(places = places) } }
                }
            }

        timeSlotsJob?.cancel()
        timeSlotsJob =
            launchPlanningStream {
                dinnerRepository.timeSlotsStream(id).collectLatest { timeSlots ->
                    pendingTimeSlots = timeSlots
                    intent {
                        reduce { state.copyWhenDinnerLoaded { it.copy(timeSlots = timeSlots) } }
                    }
                }
            }

        votesJob?.cancel()
        votesJob =
            launchPlanningStream {
                dinnerRepository.votesStream(id).collectLatest { votes ->
                    pendingVotes = votes
                    intent {
                        reduce { state.copyWhenDinnerLoaded { it.copy(votes = votes) } }
                    }
                }
            }

        // Order items come from observeOrderItemsUseCase rather than directly from the repository,
        // unlike the other streams.
        itemsJob?.cancel()
        itemsJob =
            launchPlanningStream {
                observeOrderItemsUseCase(id).collectLatest { items ->
                    pendingOrderItems = items
                    intent { reduce { state.replaceItemCollections(orderItems = items) } }
                }
            }

        menuItemsJob?.cancel()
        menuItemsJob =
            launchPlanningStream {
                dinnerRepository.menuItemsStream(id).collectLatest { items ->
                    pendingMenuItems = items
                    intent { reduce { state.replaceItemCollections(menuItems = items) } }
                }
            }

        // The receipt may be null. That null is stored in the cache and in state like any other
        // value.
        quickReceiptJob?.cancel()
        quickReceiptJob =
            launchPlanningStream {
                dinnerRepository.quickReceiptStream(id).collectLatest { receipt ->
                    pendingQuickReceipt = receipt
                    intent { reduce { state.replaceItemCollections(receipt = receipt) } }
                }
            }
    }

    // Restores every cache to its empty value, the same values the fields start with.
    private fun resetPendingPlanningStreams() {
        pendingAttendees = emptyList()
        pendingPlaces = emptyList()
        pendingTimeSlots = emptyList()
        pendingVotes = emptyList()
        pendingOrderItems = emptyList()
        pendingMenuItems = emptyList()
        pendingQuickReceipt = null
    }

    // While dinner is null, this returns the state unchanged and drops the update. The matching
    // pending cache still holds the value for when the dinner arrives.
    private fun PlanningState.copyWhenDinnerLoaded(
        update: (PlanningState) -> PlanningState,
    ): PlanningState = if (dinner != null) update(this) else this

    // Each stream block runs through PlanningStreamRunner.run inside viewModelScope. The returned
    // Job is what loadDinner cancels, and the scope ends it when the ViewModel is cleared.
    private fun launchPlanningStream(block: suspend () -> Unit): Job =
        viewModelScope.launch { PlanningStreamRunner(block, this@PlanningViewModel).run() }

    // Follows the dinner's settlement into state. It is started and stopped from the dinner stream
    // according to the FINALIZED status.
    internal fun observeSettlement(id: String) {
        // A second call while the observer is alive does nothing, so one dinner is never observed
        // twice.
        if (settlementJob?.isActive == true) return
        settlementJob = viewModelScope.launch {
            try {
                observeSettlementUseCase(id).collectLatest { settlement ->
                    intent {
                        reduce { state.copyWhenDinnerLoaded { it.copy(settlement = settlement) } }
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation from loadDinner or from the dinner stream is rethrown, so the job
                // ends as cancelled rather than as a swallowed failure.
                throw e
            } catch (_: Exception) {
                // Settlement errors are ignored; the observer just stops.
            }
        }
    }

    // RSVP
    private fun setRSVP(attendeeId: String, rsvp: RSVP): Job = intent {
        val id = dinnerId ?: return@intent
        // An attendee id not found in the state returns without any write.
        val current = state.attendees.firstOrNull { it.id == attendeeId }?.rsvp ?: return@intent
        // Setting the RSVP the attendee already has skips the use case call.
        if (current == rsvp) return@intent
        try {
            setRSVPUseCase(id, attendeeId, rsvp)
        } catch (e: Exception) {
            // Any non-cancellation failure is dropped silently, and the repository stream is left
            // to reflect whatever was actually stored.
            e.ignoreUnlessCancellation()
        }
    }

    // Candidates
    private fun proposePlace(
        name: String,
        address: String?,
        note: String?,
        identity: RestaurantIdentity? = null,
    ): Job = intent {
        val id = dinnerId ?: return@intent
        try {
            // identity is null for a plain ProposePlace intent and set for
            // ProposePlaceWithIdentity.
            proposePlaceUseCase(id, name, address, note, identity)
        } catch (e: Exception) {
            e.ignoreUnlessCancellation()
        }
    }

    // Places
    private fun searchRestaurantPlaces(query: String): Job = intent {
        // The raw query is stored for the text field. runRestaurantSearch trims its own copy
        // before searching.
        reduce { state.copy(placeSearchQuery = query) }
        // The search runs inside this same intent, so the query update and the search results are
        // reduced in order.
        runRestaurantSearch(query, this@PlanningViewModel)
    }

    private fun clearPlaceSearch(): Job = intent {
        // Clears both the query text and any previous results.
        reduce { state.copy(placeSearchQuery = "", placeSearchResults = emptyList()) }
    }

    // Saved restaurants
    private fun loadSavedRestaurants(uid: String): Job = intent {
        // The loading flag is set before the fetch, and both branches below reset it.
        reduce { state.copy(isFetchingSavedRestaurants = true) }
        try {
            val restaurants = getSavedRestaurantsUseCase(uid)
            reduce {
                state.copy(savedRestaurants = restaurants, isFetchingSavedRestaurants = false)
            }
        } catch (e: Exception) {
            // A failed fetch replaces any earlier list with an empty one instead of keeping stale
            // entries.
            reduce {
                state.copy(savedRestaurants = emptyList(), isFetchingSavedRestaurants = false)
            }
        }
    }

    private fun deleteSavedRestaurant(uid: String, restaurantId: String): Job = intent {
        try {
            deleteSavedRestaurantUseCase(uid, restaurantId)
        } catch (e: Exception) {
            // The restaurant is removed from the local list even if the delete fails.
        }
        // Only the entry with a matching id is removed; an unknown restaurantId leaves the list as
        // it is.
        reduce {
            state.copy(savedRestaurants = state.savedRestaurants.filter { it.id != restaurantId })
        }
    }

    // Menu
    private fun addMenuItem(name: String, defaultPriceCents: Int?): Job = intent {
        val id = dinnerId ?: return@intent
        // The old form error is cleared before the call, so a successful save leaves no stale
        // message.
        reduce { state.copy(menuFormErrorMessage = null) }
        try {
            addMenuItemUseCase(id, name, defaultPriceCents)
            // MenuSaveSucceeded is posted only after the use case returns without throwing.
            postSideEffect(PlanningSideEffect.MenuSaveSucceeded)
        } catch (e: Exception) {
            // Non-AppError failures fall back to the AppError.Unknown message.
            reduce { state.copy(menuFormErrorMessage = e.appErrorMessageOrUnknown()) }
        }
    }

    private fun updateMenuItem(itemId: String, name: String, defaultPriceCents: Int?) = intent {
        val id = dinnerId ?: return@intent
        reduce { state.copy(menuFormErrorMessage = null) }
        try {
            // The same clear-then-save pattern as addMenuItem, with the item id added.
            updateMenuItemUseCase(id, itemId, name, defaultPriceCents)
            postSideEffect(PlanningSideEffect.MenuSaveSucceeded)
        } catch (e: Exception) {
            val msg = e.appErrorMessageOrUnknown()
            reduce { state.copy(menuFormErrorMessage = msg) }
        }
    }

    private fun deleteMenuItem(itemId: String) = intent {
        val id = dinnerId ?: return@intent
        try {
            // A failed delete is dropped without a message, and the menu stream keeps the item if
            // it still exists.
            deleteMenuItemUseCase(id, itemId)
        } catch (e: Exception) {
            e.ignoreUnlessCancellation()
        }
    }

    private fun clearMenuFormError() = intent {
        reduce { state.copy(menuFormErrorMessage = null) }
    }

    private fun scanMenu(
        images: List<ScannedImage>,
        sourceLabel: String? = null,
    ) = intent {
        // Any earlier scan error is cleared as the scan starts.
        reduce {
            state.copy(
                isScanningMenu = true,
                scanErrorMessage = null,
            )
        }
        try {
            // Each image in the list is passed to the scan use case in a single call.
            val rows = scanMenuUseCase(images)
            // With a sourceLabel the rows come from an import, not from a scan.
            reduce {
                // For an import, every row gets sourceLabel as its own.
                state.copy(
                    isScanningMenu = false,
                    scanReviewRows =
                        if (sourceLabel != null) rows.map { it.copy(sourceLabel = sourceLabel) } else rows,
                    scanReviewImages = images,
                    scanReviewCommitMode =
                        if (sourceLabel == null) MenuReviewCommitMode.SCANNED
                        else MenuReviewCommitMode.IMPORTED,
                    scanErrorMessage = null,
                )
            }
        } catch (e: Exception) {
            // On failure, the review is fully reset to the SCANNED default, and only the error
            // remains.
            val msg = e.appErrorMessageOrUnknown()
            reduce {
                state.copy(
                    isScanningMenu = false,
                    scanReviewImages = emptyList(),
                    scanReviewCommitMode = MenuReviewCommitMode.SCANNED,
                    scanReviewRows = null,
                    scanErrorMessage = msg,
                )
            }
        }
    }

    private fun deleteScannedMenuRow(index: Int) = intent {
        // This reads a snapshot of the state flow. With no review open, it does nothing.
        val rows = container.stateFlow.value.scanReviewRows ?: return@intent
        reduce {
            // An out-of-range index leaves the rows unchanged. For example, with three rows, index
            // 1 keeps rows 0 and 2, while index 5 keeps all three.
            state.copy(
                scanReviewRows =
                    if (index in rows.indices) rows.filterIndexed { i, _ -> i != index } else rows,
            )
        }
    }

    private fun dismissScanReview() = intent {
        reduce {
            // Closing the review resets the commit mode to SCANNED, the same default the failure
            // paths use.
            state.copy(
                scanReviewRows = null,
                scanReviewImages = emptyList(),
                scanReviewCommitMode = MenuReviewCommitMode.SCANNED,
            )
        }
    }

    /** Resets state.scanErrorMessage. */
    private fun clearScanError() = intent { reduce { state.copy(scanErrorMessage = null) } }

    private fun reportScanError() = intent {
        // The message comes from errorCopy.scanFailed rather than from an exception.
        reduce { state.copy(scanErrorMessage = errorCopy.scanFailed) }
    }

    // Saves the reviewed scan rows. Errors go to the general errorMessage, not to
    // scanErrorMessage.
    private fun commitScannedMenu(rows: List<ParsedMenuRow>) = intent {
        val id = dinnerId ?: return@intent
        // isCommittingScannedMenu marks the save as busy, and both branches below reset it.
        reduce { state.copy(isCommittingScannedMenu = true, errorMessage = null) }
        try {
            commitScannedMenuUseCase(id, rows)
            // Saved rows leave the menu review.
            reduce {
                state.copy(
                    isCommittingScannedMenu = false,
                    scanReviewRows = null,
                    scanReviewCommitMode = MenuReviewCommitMode.SCANNED,
                )
            }
        } catch (e: Exception) {
            // On failure, scanReviewRows and the commit mode are left untouched, so the review
            // stays open with its rows.
            reduce {
                state.copy(
                    isCommittingScannedMenu = false,
                    errorMessage = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    // Turns pasted menu text into review rows. Unlike scanMenu, it leaves scanReviewImages as they
    // are.
    private fun importMenuText(text: String, sourceLabel: String?) = intent {
        reduce {
            state.copy(
                errorMessage = null,
            )
        }
        try {
            // Parsing leaves isCommittingScannedMenu alone; only commits set it.
            val parsed = parseImportedMenuTextUseCase(text, sourceLabel)
            // Parsed rows open the review in IMPORTED mode, which the screen presumably routes to
            // commitImportedMenu.
            reduce {
                state.copy(
                    scanReviewRows = parsed,
                    scanReviewCommitMode = MenuReviewCommitMode.IMPORTED,
                    errorMessage = null,
                )
            }
        } catch (e: Exception) {
            // A parse failure closes any open review and resets the mode to SCANNED.
            reduce {
                state.copy(
                    scanReviewRows = null,
                    scanReviewCommitMode = MenuReviewCommitMode.SCANNED,
                    errorMessage = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    // The same flow as commitScannedMenu, but with the import use case. The busy flag and the
    // review reset are shared with the scan commit.
    private fun commitImportedMenu(rows: List<ParsedMenuRow>) = intent {
        val id = dinnerId ?: return@intent
        reduce { state.copy(isCommittingScannedMenu = true, errorMessage = null) }
        try {
            commitImportedMenuUseCase(id, rows)
            // Saved rows leave the menu review.
            reduce {
                state.copy(
                    isCommittingScannedMenu = false,
                    scanReviewRows = null,
                    scanReviewCommitMode = MenuReviewCommitMode.SCANNED,
                )
            }
        } catch (e: Exception) {
            reduce {
                state.copy(
                    isCommittingScannedMenu = false,
                    errorMessage = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    private fun addDependent(
        displayName: String,
        category: AttendeeCategory,
        guardianUid: String,
    ) = intent {
        val id = dinnerId ?: return@intent
        // Clears the form error first, so a successful add leaves none.
        reduce { state.copy(dependentFormErrorMessage = null) }
        try {
            addDependentUseCase(id, displayName, category, guardianUid)
            // DependentSaveSucceeded is posted only when the add returns normally.
            postSideEffect(PlanningSideEffect.DependentSaveSucceeded)
        } catch (e: Exception) {
            reduce {
                state.copy(
                    dependentFormErrorMessage = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    private fun updateDependent(
        attendeeId: String,
        displayName: String,
        category: AttendeeCategory,
    ) = intent {
        val id = dinnerId ?: return@intent
        // This path touches only dependentFormErrorMessage. saveDependentEdit also clears
        // policyErrorMessage.
        reduce { state.copy(dependentFormErrorMessage = null) }
        try {
            updateDependentUseCase(id, attendeeId, displayName, category)
            postSideEffect(PlanningSideEffect.DependentSaveSucceeded)
        } catch (e: Exception) {
            reduce { state.copy(dependentFormErrorMessage = e.appErrorMessageOrUnknown()) }
        }
    }

    /**
     * Saves a dependent edit in two non-atomic calls. The rename lands first;
     * the weight-override write second. A rename failure aborts before the
     * override call ever runs. An override-write failure keeps the dependent
     * edit and surfaces a separate error line.
     */
    private fun saveDependentEdit(
        attendeeId: String,
        displayName: String,
        category: AttendeeCategory,
        weightOverride: Double?,
        updateWeightOverride: Boolean,
    ) = intent {
        val id = dinnerId ?: return@intent
        // Both error lines are cleared, because either step below can set one of them.
        reduce { state.copy(dependentFormErrorMessage = null, policyErrorMessage = null) }
        try {
            updateDependentUseCase(id, attendeeId, displayName, category)
        } catch (e: Exception) {
            reduce { state.copy(dependentFormErrorMessage = e.appErrorMessageOrUnknown()) }
            // A failed rename ends the intent here, so no weight override is written and no
            // success effect is posted.
            return@intent
        }
        try {
            // When updateWeightOverride is false, only the rename runs, and the success effect is
            // still posted.
            if (updateWeightOverride) {
                setWeightOverrideUseCase(id, attendeeId, weightOverride)
            }
            postSideEffect(PlanningSideEffect.DependentSaveSucceeded)
        } catch (e: Exception) {
            reduce {
                state.copy(policyErrorMessage = e.appErrorMessageOrUnknown())
            }
        }
    }

    private fun removeDependent(attendeeId: String) = intent {
        val id = dinnerId ?: return@intent
        try {
            removeDependentUseCase(id, attendeeId)
        } catch (e: CancellationException) {
            // Cancellation ends the intent without an error message.
        } catch (e: Exception) {
            // Failures here use the general errorMessage rather than the dependent form error.
            reduce { state.copy(errorMessage = e.appErrorMessageOrUnknown()) }
        }
    }

    private fun clearDependentFormError() = intent {
        // Clears the dependent and policy errors together, matching the two lines
        // saveDependentEdit can set.
        reduce { state.copy(dependentFormErrorMessage = null, policyErrorMessage = null) }
    }

    private fun setCategoryWeights(weights: CategoryWeights) = intent {
        val id = dinnerId ?: return@intent
        // Weight failures share policyErrorMessage, so clearDependentFormError also clears them.
        reduce { state.copy(policyErrorMessage = null) }
        try {
            setCategoryWeightsUseCase(id, weights)
        } catch (e: Exception) {
            // messageOr falls back to errorCopy.genericError, not to AppError.Unknown, for
            // exceptions that are not AppError.
            reduce { state.copy(policyErrorMessage = e.messageOr(errorCopy.genericError)) }
        }
    }

    private fun setSplitSetup(weights: CategoryWeights, teenMaxPayCents: Int?) = intent {
        // Without a dinner the intent returns before touching state, so any earlier policy error
        // stays on screen.
        val id = dinnerId ?: return@intent
        // The old error is cleared before the call, so a success leaves no stale message; the split
        // setup intents share this one policy error field.
        reduce { state.copy(policyErrorMessage = null) }
        try {
            setSplitSetupUseCase(
                dinnerId = id,
                weights = weights,
                teenMaxPayCents = teenMaxPayCents,
            )
        } catch (e: Exception) {
            // The message is computed outside reduce, so the reducer lambda only copies state.
            val message = e.messageOr(errorCopy.genericError)
            reduce {
                state.copy(policyErrorMessage = message)
            }
        }
    }

    private fun setMemberCategory(attendeeId: String, category: AttendeeCategory) = intent {
        // Shares policyErrorMessage with the other weight and category intents, so a failure here
        // replaces their message.
        val id = dinnerId ?: return@intent
        reduce { state.copy(policyErrorMessage = null) }
        try {
            setMemberCategoryUseCase(dinnerId = id, attendeeId = attendeeId, category = category)
        } catch (e: Exception) {
            val message = e.messageOr(errorCopy.genericError)
            reduce {
                state.copy(policyErrorMessage = message)
            }
        }
    }

    private fun setWeightOverride(attendeeId: String, weightOverride: Double?) = intent {
        val id = dinnerId ?: return@intent
        reduce { state.copy(policyErrorMessage = null) }
        try {
            // A null weightOverride is passed through unchanged to the use case.
            setWeightOverrideUseCase(
                dinnerId = id,
                attendeeId = attendeeId,
                weightOverride = weightOverride,
            )
        } catch (e: Exception) {
            val message = e.messageOr(errorCopy.genericError)
            reduce {
                state.copy(policyErrorMessage = message)
            }
        }
    }

    private fun removePlaceSuggestion(placeId: String) = intent {
        val id = dinnerId ?: return@intent
        // Removing a suggestion reports its failure on the general errorMessage.
        reduce { state.copy(errorMessage = null) }
        try {
            removePlaceSuggestionUseCase(dinnerId = id, placeId = placeId)
        } catch (e: Exception) {
            val message = e.messageOr(errorCopy.genericError)
            reduce {
                state.copy(errorMessage = message)
            }
        }
    }

    private fun removeTimeSuggestion(slotId: String): Job = intent {
        val id = dinnerId ?: return@intent
        // The same pattern as removePlaceSuggestion, for time slots.
        reduce { state.copy(errorMessage = null) }
        try {
            removeTimeSuggestionUseCase(id, slotId)
        } catch (e: Exception) {
            val message = e.messageOr(errorCopy.genericError)
            reduce {
                state.copy(
                    errorMessage = message,
                )
            }
        }
    }

    private fun saveMemberPolicy(
        attendeeId: String,
        category: AttendeeCategory?,
        weightOverride: Double?,
        updateWeightOverride: Boolean,
    ): Job = intent {
        // Saves a member's category and weight override as two separate writes. A failure in the
        // second write leaves the first one applied.
        val id = dinnerId ?: return@intent
        // Unlike setMemberCategory, failures here use errorMessage rather than policyErrorMessage.
        reduce { state.copy(errorMessage = null) }
        try {
            // A null category skips the category write entirely.
            category?.let { setMemberCategoryUseCase(id, attendeeId, it) }
            if (updateWeightOverride) {
                setWeightOverrideUseCase(id, attendeeId, weightOverride)
            }
            // PolicySaveSucceeded follows both writes, so it is not posted when either one throws.
            postSideEffect(PlanningSideEffect.PolicySaveSucceeded)
        } catch (e: Exception) {
            val message = e.messageOr(errorCopy.genericError)
            reduce {
                state.copy(
                    errorMessage = message,
                )
            }
        }
    }

    // The receiver picks the extension in ClearPolicyError.kt, which clears policyErrorMessage.
    private fun clearPolicyError(): Job = intent { this.clearPolicyError() }

    private fun setBillEntryMode(mode: BillEntryMode): Job = intent {
        val id = dinnerId ?: return@intent
        // Bill failures go to quickReceiptErrorMessage, kept apart from errorMessage used by the
        // policy and time-slot actions.
        reduce { state.copy(quickReceiptErrorMessage = null) }
        try {
            setBillEntryModeUseCase(id, mode)
        } catch (e: Exception) {
            reduce {
                state.copy(
                    quickReceiptErrorMessage = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    // Saves the confirmed total, in cents, and reports a failure on quickReceiptErrorMessage.
    private fun setQuickReceiptTotal(confirmedTotalCents: Int): Job = intent {
        val id = dinnerId ?: return@intent
        reduce { state.copy(quickReceiptErrorMessage = null) }
        try {
            setQuickReceiptTotalUseCase(id, confirmedTotalCents)
        } catch (e: Exception) {
            reduce {
                state.copy(
                    quickReceiptErrorMessage = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    // Clears the quick receipt total of the current dinner; a failure is shown as an error message.
    private fun clearQuickReceiptTotal(): Job = intent {
        // Unlike setQuickReceiptTotal, this reports failures on the general errorMessage.
        val id = dinnerId ?: return@intent
        reduce { state.copy(errorMessage = null) }
        try {
            clearQuickReceiptTotalUseCase(id)
        } catch (e: Exception) {
            reduce { state.copy(errorMessage = e.appErrorMessageOrUnknown()) }
        }
    }

    private fun clearQuickReceiptError(): Job = intent {
        // Here this is the intent's Syntax receiver, so the call resolves to an extension on it
        // rather than recursing into this method.
        this.clearQuickReceiptError()
    }

    private fun uploadQuickReceiptProof(jpegData: ByteArray): Job =
        intent {
            // The id is captured once, so every write in this upload targets the same dinner even
            // if loadDinner switches dinners midway.
            val currentDinnerId = dinnerId
            // Uploads are accepted only while the dinner is AT_TABLE and no upload is already
            // shown as running.
            if (currentDinnerId == null ||
                state.dinner?.status != DinnerStatus.AT_TABLE ||
                state.isUploadingQuickReceiptProof
            ) {
                // The guard flag is released on this early return, so a later upload request is
                // not blocked.
                quickReceiptProofUploadInFlight = false
                return@intent
            }
            reduce {
                state.copy(
                    isUploadingQuickReceiptProof = true,
                )
            }
            try {
                // The steps run in this order: upload the proof, attach it as evidence, clear any
                // earlier OCR result, then scan. That way an old candidate is never left next to
                // the new proof.
                val evidence = uploadQuickReceiptProofUseCase(currentDinnerId, jpegData)
                dinnerRepository.setQuickReceiptEvidence(currentDinnerId, evidence)
                dinnerRepository.clearQuickReceiptOcr(currentDinnerId)

                // A failed scan does not fail the upload; it is only reported in the state.
                var ocrError: String? = null
                try {
                    // The scan uses the same JPEG bytes that were just uploaded.
                    val result = scanReceiptTotalUseCase(ScannedImage(jpegData, 0))
                    // A scan that finds no total is stored as NOT_FOUND, with no candidate and no
                    // confidence.
                    if (result == null) {
                        dinnerRepository.setQuickReceiptOcrCandidate(
                            dinnerId = currentDinnerId,
                            status = ReceiptOcrStatus.NOT_FOUND,
                            candidateTotalCents = null,
                            confidence = null,
                        )
                    } else {
                        // A found total is stored only as a candidate. The confirmed total changes
                        // only through acceptQuickReceiptOcrSuggestion or a manual entry.
                        dinnerRepository.setQuickReceiptOcrCandidate(
                            dinnerId = currentDinnerId,
                            status = ReceiptOcrStatus.FOUND,
                            candidateTotalCents = result.totalCents,
                            confidence = result.confidence,
                        )
                    }
                } catch (cancel: CancellationException) {
                    // Cancellation during the scan is rethrown to the outer handler, which resets
                    // the busy flag.
                    throw cancel
                } catch (err: Exception) {
                    // The OCR error is kept for the state, and FAILED is still recorded so the
                    // receipt shows the scan outcome.
                    ocrError = err.appErrorMessageOrUnknown()
                    dinnerRepository.setQuickReceiptOcrCandidate(
                        dinnerId = currentDinnerId,
                        status = ReceiptOcrStatus.FAILED,
                        candidateTotalCents = null,
                        confidence = null,
                    )
                }

                // On the success path, the proof error becomes the OCR error or null, so a clean
                // upload clears an earlier message.
                reduce {
                    state.copy(
                        isUploadingQuickReceiptProof = false,
                        quickReceiptProofErrorMessage = ocrError,
                    )
                }
            } catch (cancel: CancellationException) {
                // The busy flag is reset before cancellation is rethrown, so the screen does not
                // stay in uploading state.
                reduce { state.copy(isUploadingQuickReceiptProof = false) }
                throw cancel
            } catch (err: Exception) {
                // This branch covers failures of the upload, the evidence write or the OCR clear.
                // In any of those cases no scan result was stored.
                reduce {
                    state.copy(
                        isUploadingQuickReceiptProof = false,
                        quickReceiptProofErrorMessage = err.appErrorMessageOrUnknown(),
                    )
                }
            } finally {
                quickReceiptProofUploadInFlight = false
            }
        }

    // Only the organizer may take over the total that OCR found on the quick receipt.
    private fun acceptQuickReceiptOcrSuggestion(): Job = intent {
        // All of the guards below return silently: no dinner, not the organizer, no receipt, no
        // FOUND status, or no candidate total.
        val id = dinnerId ?: return@intent
        val dinner = state.dinner ?: return@intent
        if (!isOrganizer(dinner, currentUserId)) return@intent
        val quickReceipt = state.quickReceipt ?: return@intent
        if (quickReceipt.ocrStatus != ReceiptOcrStatus.FOUND) return@intent
        val totalCents = quickReceipt.ocrCandidateTotalCents ?: return@intent

        reduce { state.copy(errorMessage = null) }
        try {
            // This writes the candidate through the same use case a manual total entry uses.
            setQuickReceiptTotalUseCase(id, totalCents)
        } catch (e: Exception) {
            reduce { state.copy(errorMessage = e.appErrorMessageOrUnknown()) }
        }
    }

    private fun clearQuickReceiptProofError(): Job = intent {
        reduce { state.copy(quickReceiptProofErrorMessage = null) }
    }

    private fun previewSettlement(): Job = intent {
        val id = dinnerId ?: return@intent
        // The previous preview is dropped before the new request, so a failure never leaves an
        // outdated preview on screen.
        reduce {
            state.copy(
                previewSettlement = null,
                isPreviewingSettlement = true,
                previewErrorMessage = null,
            )
        }
        try {
            // The preview is held only in state. Nothing here writes to the dinner.
            val settlement = previewSettlementUseCase(id)
            reduce {
                state.copy(
                    previewSettlement = settlement,
                    isPreviewingSettlement = false,
                    previewErrorMessage = null,
                )
            }
        } catch (e: Exception) {
            // An unavailable action is not reported to the user.
            val message = if (e == AppError.ActionUnavailable) {
                // This is compared by equality with the AppError.ActionUnavailable value, so that
                // case clears the error instead of showing one.
                null
            } else {
                // Other non-AppError failures fall back to errorCopy.previewFailed.
                e.messageOr(errorCopy.previewFailed)
            }
            reduce {
                state.copy(
                    previewSettlement = null,
                    isPreviewingSettlement = false,
                    previewErrorMessage = message,
                )
            }
        }
    }

    private fun proposeTimeSlot(datetime: Long): Job = intent {
        val id = dinnerId ?: return@intent
        try {
            // Failures are dropped; only cancellation propagates.
            proposeTimeSlotUseCase(id, datetime)
        } catch (e: Exception) {
            e.ignoreUnlessCancellation()
        }
    }

    private fun setVote(voterUid: String, placeIds: Set<String>, slotIds: Set<String>): Job = intent {
        val id = dinnerId ?: return@intent
        try {
            // Replaces the voter's whole selection of places and slots in one write.
            setVoteUseCase(id, voterUid, placeIds, slotIds)
        } catch (e: Exception) {
            e.ignoreUnlessCancellation()
        }
    }

    // Flips one place in the voter's current vote and keeps the slots already chosen.
    private fun togglePlaceVote(voterUid: String, placeId: String): Job = intent {
        val id = dinnerId ?: return@intent
        // The current vote comes from the state's votes list, so the toggle is applied to the last
        // streamed value.
        val vote = myVote(state.votes, voterUid)
        val placeIds = togglePlaceVotePlaceIds(vote, placeId)
        // A voter with no vote yet keeps an empty slot set.
        val slotIds = vote?.slotIds ?: emptySet()
        try {
            setVoteUseCase(id, voterUid, placeIds, slotIds)
        } catch (e: Exception) {
            e.ignoreUnlessCancellation()
        }
    }

    private fun toggleSlotVote(voterUid: String, slotId: String) = intent {
        val id = dinnerId ?: return@intent
        val vote = myVote(state.votes, voterUid)
        // This mirrors togglePlaceVote: the places are kept and one slot is flipped.
        val placeIds = vote?.placeIds ?: emptySet()
        val slotIds = toggleSlotVoteSlotIds(vote, slotId)
        try {
            setVoteUseCase(
                dinnerId = id,
                voterUid = voterUid,
                placeIds = placeIds,
                slotIds = slotIds,
            )
        } catch (e: Exception) {
            e.ignoreUnlessCancellation()
        }
    }

    private fun lockDecision(placeId: String, timestamp: Long) = intent {
        val id = dinnerId ?: return@intent
        // Every place id currently in state is sent along with the chosen one.
        val allPlaceIds = state.places.map { it.id }
        try {
            lockDecisionUseCase(
                dinnerId = id,
                placeId = placeId,
                time = timestamp,
                proposedPlaceIds = allPlaceIds,
            )
        } catch (e: Exception) {
            e.ignoreUnlessCancellation()
        }
    }

    private fun advanceToAtTable() = intent {
        val id = dinnerId ?: return@intent
        try {
            // Failures are dropped silently, and the dinner stream shows whatever status was
            // actually stored.
            advanceToAtTableUseCase(dinnerId = id)
        } catch (e: Exception) {
            e.ignoreUnlessCancellation()
        }
    }

    private fun addOrderItem(
        name: String,
        priceCents: Int,
        quantity: Int,
        sharedBy: List<String>,
    ) = intent {
        val id = dinnerId ?: return@intent
        // New orders report errors on the general errorMessage, whereas editing or toggling an
        // order uses orderFormError.
        reduce { state.copy(errorMessage = null, isSavingOrder = true) }
        try {
            addOrderItemUseCase(
                dinnerId = id,
                name = name,
                priceCents = priceCents,
                quantity = quantity,
                sharerAttendeeIds = sharedBy,
            )
            // Clear the error and the saving flag after a successful save.
            reduce { state.copy(errorMessage = null, isSavingOrder = false) }
            // OrderSaveSucceeded is posted only after a successful add.
            postSideEffect(PlanningSideEffect.OrderSaveSucceeded)
        } catch (e: Exception) {
            reduce { state.copy(isSavingOrder = false, errorMessage = e.appErrorMessageOrUnknown()) }
        }
    }

    private fun updateOrderItem(
        itemId: String,
        name: String,
        priceCents: Int,
        quantity: Int,
        sharerAttendeeIds: List<String>,
    ) = intent {
        // Clears only orderFormError before saving, and the busy flag is reset on both outcomes.
        val savingDinnerId = dinnerId ?: return@intent
        reduce {
            state.copy(
                isSavingOrder = true,
                orderFormError = null,
            )
        }
        try {
            updateOrderItemUseCase(
                dinnerId = savingDinnerId,
                itemId = itemId,
                name = name,
                priceCents = priceCents,
                quantity = quantity,
                sharerAttendeeIds = sharerAttendeeIds,
            )
            reduce {
                state.copy(
                    isSavingOrder = false,
                    orderFormError = null,
                )
            }
            postSideEffect(PlanningSideEffect.OrderSaveSucceeded)
        } catch (e: Exception) {
            reduce {
                state.copy(
                    isSavingOrder = false,
                    orderFormError = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    /** Adds/removes an attendee as a sharer on an existing order item. */
    private fun toggleOrderSharer(itemId: String, attendeeId: String) =
        intent {
            val savingDinnerId = dinnerId ?: return@intent
            // An item id not found in the state's orderItems returns without a write.
            val item = state.orderItems.find { it.id == itemId } ?: return@intent
            // For example, with sharers [a, b], toggling b presumably gives [a] and toggling c
            // gives [a, b, c]. The exact result comes from toggleOrderSharerAttendeeIds.
            val updatedSharers = toggleOrderSharerAttendeeIds(item.sharerAttendeeIds, attendeeId)
            // If the toggle changes nothing, no write is made and the busy flag is never set.
            if (updatedSharers == item.sharerAttendeeIds) return@intent
            reduce {
                state.copy(
                    isSavingOrder = true,
                    orderFormError = null,
                )
            }
            try {
                // Name, price and quantity are resent from the state's copy of the item, so only
                // the sharer list changes.
                updateOrderItemUseCase(
                    dinnerId = savingDinnerId,
                    itemId = item.id,
                    name = item.name,
                    priceCents = item.priceCents,
                    quantity = item.quantity,
                    sharerAttendeeIds = updatedSharers,
                )
                reduce {
                    state.copy(
                        isSavingOrder = false,
                        orderFormError = null,
                    )
                }
                postSideEffect(PlanningSideEffect.OrderSaveSucceeded)
            } catch (e: Exception) {
                reduce {
                    state.copy(
                        isSavingOrder = false,
                        orderFormError = e.appErrorMessageOrUnknown(),
                    )
                }
            }
        }

    private fun clearOrderFormError() = intent {
        reduce { state.copy(orderFormError = null) }
    }

    private fun deleteOrderItem(itemId: String) = intent {
        val deletingDinnerId = dinnerId ?: return@intent
        // The busy flag is shared with the order forms, and both branches below reset it.
        reduce { state.copy(isSavingOrder = true) }
        try {
            deleteOrderItemUseCase(deletingDinnerId, itemId)
            reduce { state.copy(isSavingOrder = false) }
        } catch (e: Exception) {
            // The failure is not surfaced; only the busy flag is reset.
            reduce {
                state.copy(isSavingOrder = false)
            }
        }
    }

    private fun setAttendeeSettle(attendeeId: String, attended: Boolean, paidAmountCents: Int): Job = intent {
        val id = dinnerId ?: return@intent
        try {
            // finalizeErrorMessage is cleared only after a successful write, so an earlier error
            // stays visible while the call runs.
            setAttendeeSettleFieldsUseCase(id, attendeeId, attended, paidAmountCents)
            reduce { state.copy(finalizeErrorMessage = null) }
        } catch (e: Exception) {
            val message = e.appErrorMessageOrUnknown()
            reduce { state.copy(finalizeErrorMessage = message) }
        }
    }

    private fun clearFinalizeError(): Job = intent {
        reduce { state.copy(finalizeErrorMessage = null) }
    }

    private fun updateTransferStatus(
        transfer: SettlementTransfer,
        status: TransferStatus,
        paymentReference: String?,
        uid: String,
        requiredOwnerUid: String?,
    ): Job = intent {
        // A transfer action without a loaded dinner, or by someone other than the required owner,
        // returns before any state change.
        val id = dinnerId ?: return@intent
        // Only the owner of the transfer may change its status.
        if (requiredOwnerUid != uid) return@intent
        // Marks this transfer as in flight. The finally block below removes it on every outcome.
        reduce { state.copy(inflightTransferIds = state.inflightTransferIds + transfer.id) }
        try {
            // The acting uid is passed along with the new status and the optional payment
            // reference.
            updateTransferStatusUseCase(id, transfer, status, paymentReference, uid)
        } catch (e: CancellationException) {
            // Cancellation is not reported as an error.
        } catch (e: Exception) {
            // The error stays set until ClearTransferActionError runs.
            val message = e.appErrorMessageOrUnknown()
            reduce { state.copy(transferActionErrorMessage = message) }
        } finally {
            // Clear the in-flight marker even when the intent is cancelled.
            withContext(NonCancellable) {
                // reduce suspends, and in a cancelled coroutine it would throw before running.
                // NonCancellable lets the removal still happen.
                reduce { state.copy(inflightTransferIds = state.inflightTransferIds - transfer.id) }
            }
        }
    }

    /**
     * A failed transfer action sets transferActionErrorMessage, and a later success does not clear
     * it, so the message stays until this runs.
     */
    private fun clearTransferActionError(): Job = intent {
        reduce { state.copy(transferActionErrorMessage = null) }
    }

    private fun leaveDinner(successorUid: String?) {
        // The job check is synchronous and drops repeated taps before a second intent is created.
        if (leaveJob?.isActive == true) return
        leaveJob = intent {
            val id = dinnerId ?: return@intent
            // isLeaving is shared with hideDinner, so a leave request is also refused while a hide
            // is running.
            if (state.isLeaving) return@intent
            reduce { state.copy(isLeaving = true, leaveErrorMessage = null) }
            try {
                leaveDinnerUseCase(id, successorUid)
                reduce { state.copy(isLeaving = false, leaveErrorMessage = null) }
                // The screen navigates back only after a successful leave.
                postSideEffect(PlanningSideEffect.NavigationBack)
            } catch (e: CancellationException) {
                // Cancellation resets the busy flag without an error message and is not rethrown.
                reduce { state.copy(isLeaving = false, leaveErrorMessage = null) }
            } catch (e: Exception) {
                val reason = e.appErrorMessageOrUnknown()
                reduce { state.copy(isLeaving = false, leaveErrorMessage = reason) }
            }
        }
    }

    private fun clearLeaveError() = intent { reduce { state.copy(leaveErrorMessage = null) } }

    private fun hideDinner(uid: String) = intent {
        val id = dinnerId ?: return@intent
        // hideDinner has no job guard and relies only on isLeaving to refuse overlapping requests.
        if (state.isLeaving) return@intent
        reduce { state.copy(isLeaving = true, leaveErrorMessage = null) }
        try {
            // The user uid is passed first and the dinner id second.
            hideDinnerUseCase(uid, id)
            reduce { state.copy(isLeaving = false, leaveErrorMessage = null) }
            // A successful hide navigates back, the same as leaving.
            postSideEffect(PlanningSideEffect.NavigationBack)
        } catch (e: CancellationException) {
            reduce { state.copy(isLeaving = false, leaveErrorMessage = null) }
        } catch (e: Exception) {
            val reason = e.appErrorMessageOrUnknown()
            reduce { state.copy(isLeaving = false, leaveErrorMessage = reason) }
        }
    }

    private fun reopenDinner() {
        if (reopenJob?.isActive == true) return
        reopenJob = intent {
            val id = dinnerId ?: return@intent
            // A second, state-based guard in addition to the job check above.
            if (state.isReopening) return@intent
            reduce { state.copy(isReopening = true, errorMessage = null) }
            try {
                reopenDinnerUseCase(id)
                reduce { state.copy(isReopening = false, errorMessage = null) }
                // No NavigationBack here; the screen stays open.
            } catch (e: CancellationException) {
                reduce { state.copy(isReopening = false, errorMessage = null) }
            } catch (e: Exception) {
                val reason = e.appErrorMessageOrUnknown()
                // The reopen failure is shown on the general errorMessage.
                reduce { state.copy(isReopening = false, errorMessage = reason) }
            }
        }
    }

    private fun clearReopenError() =
        intent {
            reduce { state.copy(reopenErrorMessage = null) }
        }

    // Writes each attendee's attendance and payment, then finalizes the dinner.
    private fun finalizeDinner(
        draftAttendedAttendeeIds: Set<String>? = null,
        draftPayments: Map<String, Int>? = null,
    ) = intent {
        // A local copy of the field is taken, named after it and therefore qualified with
        // this@PlanningViewModel.
        val dinnerId = this@PlanningViewModel.dinnerId ?: return@intent
        // Finalizing needs both a dinner id and a loaded dinner; otherwise nothing happens.
        val dinner = state.dinner ?: return@intent
        val attendees = state.attendees
        // Without a draft, attendance comes from the stored flags. For example, attendees A
        // (attended) and B (not attended) give {A}.
        val attendedAttendeeIds = draftAttendedAttendeeIds ?: attendees
            .filter { it.attended }
            .map { it.id }
            .toSet()
        // Without draft payments, each attendee's stored paidAmountCents is used.
        val payments = draftPayments ?: attendees.associate { attendee ->
            attendee.id to attendee.paidAmountCents
        }
        // The readiness check sees the same attendance and payments that will be written, plus the
        // order total, split default, organizer, bill entry mode and confirmed receipt total.
        when (
            val readiness = finalizeReadiness(
                attendees,
                state.orderItems,
                attendedAttendeeIds,
                payments,
                state.orderTotalCents,
                dinner.splitDefault,
                dinner.organizerUid,
                dinner.billEntryMode,
                state.quickReceipt?.confirmedTotalCents,
            )
        ) {
            FinalizeReadiness.Ready -> Unit
            else -> {
                // A readiness problem is shown as a message, and nothing is written.
                reduce { state.copy(finalizeErrorMessage = readiness.userMessage(errorCopy)) }
                return@intent
            }
        }
        // isFinalizing is reset on success, on failure and on cancellation below.
        reduce { state.copy(isFinalizing = true) }
        try {
            // Writes run one attendee at a time. A failure midway leaves the earlier writes stored
            // and skips finalizeDinnerUseCase.
            attendees.forEach { attendee ->
                val attended = attendee.id in attendedAttendeeIds
                // Non-attendees are saved as paying 0, and an attendee missing from payments also
                // gets 0. For example, attended {A} with payments {A: 5000, B: 2000} stores A paid
                // 5000 and B paid 0.
                val paidCents = if (attended) payments[attendee.id] ?: 0 else 0
                setAttendeeSettleFieldsUseCase(dinnerId, attendee.id, attended, paidCents)
            }
            // The dinner is finalized only after every attendee's settle fields are written.
            finalizeDinnerUseCase(dinnerId)
            reduce { state.copy(isFinalizing = false) }
            // The success effect is posted after the busy flag is cleared.
            postSideEffect(PlanningSideEffect.FinalizeSucceeded)
        } catch (error: CancellationException) {
            // Cancellation resets the flag and clears the message without being rethrown.
            reduce {
                state.copy(
                    isFinalizing = false,
                    finalizeErrorMessage = null,
                )
            }
        } catch (error: Exception) {
            reduce {
                state.copy(
                    isFinalizing = false,
                    finalizeErrorMessage = error.appErrorMessageOrUnknown(),
                )
            }
        }
    }

}
