package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.MenuItem
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.models.Place
import com.daldatix.app.domain.models.QuickReceipt
import com.daldatix.app.domain.models.TimeSlot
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
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import javax.inject.Inject

/**
 * Orbit host for the planning screen: state is PlanningState and one-off events are
 * PlanningSideEffect. authRepository is a bare constructor parameter, not a property, so only the
 * init block reads it.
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

    // Each field holds the handle of one launched coroutine so it can later be cancelled or
    // replaced. All start null, meaning nothing has been launched for that concern.
    internal var settlementJob: Job? = null
    private var dinnerJob: Job? = null
    private var attendeesJob: Job? = null
    private var placesJob: Job? = null
    private var timeSlotsJob: Job? = null
    private var votesJob: Job? = null
    private var itemsJob: Job? = null
    private var menuItemsJob: Job? = null
    private var leaveJob: Job? = null
    private var reopenJob: Job? = null
    private var quickReceiptJob: Job? = null
    // This flag is kept outside the Orbit state, so flipping it never changes what the UI renders.
    private var quickReceiptProofUploadInFlight: Boolean = false
    // Internal so other code in the module can read it. It stays null until the init lookup
    // completes.
    internal var currentUserId: String? = null
    // Starts null; code that depends on it must handle the case where no dinner has been set.
    private var dinnerId: String? = null

    // Collectors first see a default PlanningState() until a reducer replaces it.
    override val container: Container<PlanningState, PlanningSideEffect> =
        container<PlanningState, PlanningSideEffect>(PlanningState())

    /** User-facing error strings carried by the ViewModel. */
    var errorCopy: PlanningErrorCopy = PlanningErrorCopy()

    // These buffers live outside the Orbit state, so assigning them triggers no UI update. Each
    // starts empty, so "nothing received yet" looks the same as a real empty list.
    internal var pendingAttendees: List<Attendee> = emptyList()
    internal var pendingPlaces: List<Place> = emptyList()
    internal var pendingTimeSlots: List<TimeSlot> = emptyList()
    internal var pendingVotes: List<VoteSet> = emptyList()
    internal var pendingOrderItems: List<OrderItem> = emptyList()
    internal var pendingMenuItems: List<MenuItem> = emptyList()

    /** The quick-entry receipt currently being processed, if any. */
    internal var pendingQuickReceipt: QuickReceipt? = null

    init {
        // Resolve the signed-in user once the ViewModel is created.
        viewModelScope.launch {
            // The lookup runs asynchronously, so currentUserId can still be null for calls made
            // right after construction. If the ViewModel is cleared before it returns,
            // viewModelScope cancels it and the id is never set.
            val session = authRepository.getSession()
            // A missing session or a session without a user both leave currentUserId null, the
            // same as "not resolved yet".
            currentUserId = session?.user?.id
        }
    }
}
