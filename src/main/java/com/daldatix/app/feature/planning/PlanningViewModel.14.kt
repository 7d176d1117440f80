package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.usecase.AddOrderItemUseCase
import com.daldatix.app.domain.usecase.AdvanceToAtTableUseCase
import com.daldatix.app.domain.usecase.LockDecisionUseCase
import com.daldatix.app.domain.usecase.SetVoteUseCase
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

class PlanningViewModel(
    private val sessionStore: SessionStore,
    private val currentUserProfileProvider: CurrentUserProfileProvider,
    private val invitationRepository: InvitationRepository,
    private val placesRepository: PlacesRepository,
    private val playPlacesRepository: PlayPlacesRepository,
    private val locationProvider: LocationProvider,
    private val currentDinnerManager: CurrentDinnerManager,
    private val setVoteUseCase: SetVoteUseCase,
    private val lockDecisionUseCase: LockDecisionUseCase,
    private val advanceToAtTableUseCase: AdvanceToAtTableUseCase,
    private val addOrderItemUseCase: AddOrderItemUseCase,
    private val removeOrderItemUseCase: RemoveOrderItemUseCase,
    private val updateSeatingUseCase: UpdateSeatingUseCase,
    private val addPlaceUseCase: AddPlaceUseCase,
    private val resolvePrefilledPlaceUseCase: ResolvePrefilledPlaceUseCase,
    private val log: Logger = NoopLogger,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    override val container: Container<PlanningState, PlanningSideEffect> =
        container(PlanningState())

    /**
     * While this is null, every intent below returns without changing state.
     */
    private var dinnerId: String? = null
    private var invitationJob: Job? = null

    private fun toggleSlotVote(voterUid: String, slotId: String) = intent {
        val id = dinnerId ?: return@intent
        // Only the slot-vote ids are toggled; the existing place ids are sent back unchanged, or
        // as an empty set when this voter has no vote yet.
        val existingSet = myVote(state.votes, voterUid)
        val slots = existingSet?.placeIds ?: emptySet()
        val newSlots = toggleSlotVoteSlotIds(existingSet, slotId)
        try {
            setVoteUseCase(
                dinnerId = id,
                voterUid = voterUid,
                placeIds = slots,
                slotVoteSlotIds = newSlots,
            )
        } catch (e: Exception) {
            // A failure leaves the state unchanged and sets no error message, unlike addOrderItem.
            ignoreIosTryQuestionMarkFailure(e)
        }
    }

    private fun lockDecision(placeId: String, timestamp: Long) = intent {
        val id = dinnerId ?: return@intent
        // Every place currently in state is passed, not only the chosen one.
        val allPlaceIds = state.places.map { it.id }
        try {
            lockDecisionUseCase(
                dinnerId = id,
                placeId = placeId,
                timestamp = timestamp,
                allPlaceIds = allPlaceIds,
            )
        } catch (e: Exception) {
            ignoreIosTryQuestionMarkFailure(e)
        }
    }

    private fun advanceToAtTable() = intent {
        val id = dinnerId ?: return@intent
        try {
            advanceToAtTableUseCase(dinnerId = id)
        } catch (e: Exception) {
            ignoreIosTryQuestionMarkFailure(e)
        }
    }

    private fun addOrderItem(
        name: String,
        priceCents: Int,
        quantity: Int,
        sharedBy: List<String>,
    ) = intent {
        val id = dinnerId ?: return@intent
        // The old error is cleared and the saving flag set before the call, so the pending save is
        // visible while it runs.
        reduce { state.copy(errorMessage = null, isSavingOrder = true) }
        try {
            addOrderItemUseCase(
                dinnerId = id,
                name = name,
                priceCents = priceCents,
                quantity = quantity,
                sharedBy = sharedBy,
            )
            // Clear the error, the saving flag and the pending order input after a successful save.
            reduce { state.copy(errorMessage = null, isSavingOrder = false, orderItemDraft = null) }
            postSideEffect(PlanningSideEffect.OrderSaveSucceeded)
        } catch (e: Exception) {
            // The draft is left in place on failure so the input can be retried, and the saving
            // flag is reset so the form is usable again.
            reduce { state.copy(isSavingOrder = false, errorMessage = e.appErrorMessageOrUnknown()) }
        }
    }

}
