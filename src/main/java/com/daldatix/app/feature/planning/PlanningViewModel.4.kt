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
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.usecase.ObserveOrderItemsUseCase
import com.daldatix.app.domain.usecase.ObserveSettlementUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

class PlanningViewModel(
    private val dinnerRepository: DinnerRepository,
    private val observeOrderItemsUseCase: ObserveOrderItemsUseCase,
    private val observeSettlementUseCase: ObserveSettlementUseCase,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    /**
     * Rebuilds every item collection from the pending caches and overrides only the one passed in.
     * myOrders is derived from the resulting orderItems, so it always matches them. Does nothing
     * while dinner is null.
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
            myOrders = orderItems.filter { it.userId == state.currentUserId },
            menuItems = menuItems,
            quickReceipt = receipt,
        )
    }

    override val container =
        container<PlanningState, PlanningSideEffect>(PlanningState())

    // Settlement observer; cancelled when loadDinner switches to another dinner.
    internal var settlementJob: Job? = null
    private var dinnerId: String? = null

    private var dinnerJob: Job? = null
    private var attendeesJob: Job? = null
    private var placesJob: Job? = null
    private var timeSlotsJob: Job? = null
    private var votesJob: Job? = null
    private var itemsJob: Job? = null
    private var menuItemsJob: Job? = null
    private var quickReceiptJob: Job? = null

    /**
     * Latest value from each stream, recorded even before the dinner arrives. The dinner handler
     * copies these into state, so data that arrived first is not lost. Cleared on every dinner
     * switch.
     */
    private var pendingAttendees: List<Attendee> = emptyList()
    private var pendingPlaces: List<Place> = emptyList()
    private var pendingTimeSlots: List<TimeSlot> = emptyList()
    private var pendingVotes: List<VoteSet> = emptyList()
    private var pendingOrderItems: List<OrderItem> = emptyList()
    private var pendingMenuItems: List<MenuItem> = emptyList()
    private var pendingQuickReceipt: QuickReceipt? = null

    /**
     * Loading the same id again does nothing, so the streams are not restarted. On a switch,
     * settlement is cancelled and the caches are cleared before the new streams launch, so values
     * from the old dinner are not merged into the new one.
     */
    private fun loadDinner(id: String) {
        if (dinnerId == id) return
        dinnerId = id
        settlementJob?.cancel()
        settlementJob = null
        resetPendingPlanningStreams()

        dinnerJob?.cancel()
        dinnerJob =
            launchPlanningStream {
                dinnerRepository.observeDinner(id).collectLatest { dinner ->
                    intent {
                        // The error is posted only while no dinner has been shown yet. A null
                        // after a loaded dinner keeps the old one on screen.
                        if (dinner == null && state.dinner == null) {
                            postSideEffect(
                                PlanningSideEffect.ShowError("Dinner oppdateres – prøver igjen..."),
                            )
                        }
                        reduce {
                            when {
                                // The first non-null dinner publishes everything the other streams
                                // have cached so far.
                                dinner != null ->
                                    state.copy(
                                        isLoading = false,
                                        dinner = dinner,
                                        dinnerId = id,
                                        attendees = pendingAttendees,
                                        places = pendingPlaces,
                                        timeSlots = pendingTimeSlots,
                                        votes = pendingVotes,
                                        orderItems = pendingOrderItems,
                                        myOrders =
                                            pendingOrderItems.filter {
                                                it.userId == state.currentUserId
                                            },
                                        menuItems = pendingMenuItems,
                                        quickReceipt = pendingQuickReceipt,
                                    )
                                // The dinner went null after loading, so the last loaded dinner
                                // stays in state.
                                state.dinner != null ->
                                    state.copy(isLoading = false)
                                else ->
                                    state.copy(
                                        isLoading = true,
                                        error = "Dinner oppdateres – prøver igjen...",
                                        dinnerId = id,
                                    )
                            }
                        }
                    }
                }
            }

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

        quickReceiptJob?.cancel()
        quickReceiptJob =
            launchPlanningStream {
                dinnerRepository.quickReceiptStream(id).collectLatest { receipt ->
                    pendingQuickReceipt = receipt
                    intent { reduce { state.replaceItemCollections(receipt = receipt) } }
                }
            }
    }

    private fun resetPendingPlanningStreams() {
        pendingAttendees = emptyList()
        pendingPlaces = emptyList()
        pendingTimeSlots = emptyList()
        pendingVotes = emptyList()
        pendingOrderItems = emptyList()
        pendingMenuItems = emptyList()
        pendingQuickReceipt = null
    }

    /**
     * Updates that arrive before the dinner loads are dropped here; the pending caches deliver
     * them once it does.
     */
    private fun PlanningState.copyWhenDinnerLoaded(
        update: (PlanningState) -> PlanningState,
    ): PlanningState = if (dinner != null) update(this) else this

    private fun launchPlanningStream(block: suspend () -> Unit): Job =
        viewModelScope.launch { block() }

    /**
     * Only one settlement observer runs at a time. A call with another id is ignored while one is
     * active, until loadDinner cancels it.
     */
    internal fun observeSettlement(id: String) {
        if (settlementJob?.isActive == true) return
        settlementJob = viewModelScope.launch {
            try {
                observeSettlementUseCase(id).collectLatest { breakdowns ->
                    intent { reduce { state.copyWhenDinnerLoaded { it.copy(costBreakdowns = breakdowns) } } }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from loadDinner or the scope is not swallowed by
                // the catch below.
                throw e
            } catch (_: Exception) {
                // Settlement errors are ignored; the observer just stops.
            }
        }
    }
}
