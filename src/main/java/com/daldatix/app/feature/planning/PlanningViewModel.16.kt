package com.daldatix.app.feature.planning

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.models.SettlementTransfer
import com.daldatix.app.domain.models.TransferStatus
import com.daldatix.app.domain.usecase.AddCoHostUseCase
import com.daldatix.app.domain.usecase.FinalizePlanningUseCase
import com.daldatix.app.domain.usecase.FinalizeSettlementUseCase
import com.daldatix.app.domain.usecase.GetCurrentDinnerIdUseCase
import com.daldatix.app.domain.usecase.ObserveAttendeesUseCase
import com.daldatix.app.domain.usecase.ObserveAvailableRecipeIdsUseCase
import com.daldatix.app.domain.usecase.ObserveCurrentDinnerUseCase
import com.daldatix.app.domain.usecase.ObserveExpensesUseCase
import com.daldatix.app.domain.usecase.ObserveGuestsUseCase
import com.daldatix.app.domain.usecase.QuoteSettlementUseCase
import com.daldatix.app.domain.usecase.RemoveCoHostUseCase
import com.daldatix.app.domain.usecase.RunDinnerDiagnosticsUseCase
import com.daldatix.app.domain.usecase.SetAttendeeSettleFieldsUseCase
import com.daldatix.app.domain.usecase.ToggleRsvpUseCase
import com.daldatix.app.domain.usecase.UpdateTransferStatusUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.simple.intent
import org.orbitmvi.orbit.syntax.simple.reduce
import org.orbitmvi.orbit.viewmodel.container

/**
 * Screen state for planning a dinner, held in an Orbit container; every action below runs as an
 * intent and changes state only through reduce.
 */
@HiltViewModel
class PlanningViewModel @Inject constructor(
    private val getCurrentDinnerId: GetCurrentDinnerIdUseCase,
    private val observeCurrentDinner: ObserveCurrentDinnerUseCase,
    private val observeGuests: ObserveGuestsUseCase,
    private val tasksController: PlanningTasksController,
    private val observeExpenses: ObserveExpensesUseCase,
    private val selfControl: DinnerSelfControlController,
    private val observeAvailableRecipeIds: ObserveAvailableRecipeIdsUseCase,
    private val observeAttendees: ObserveAttendeesUseCase,
    private val toggleRsvp: ToggleRsvpUseCase,
    private val addCoHost: AddCoHostUseCase,
    private val removeCoHost: RemoveCoHostUseCase,
    private val cooksController: PlanningCooksController,
    private val finalizePlanningUseCase: FinalizePlanningUseCase,
    private val quoteSettlementUseCase: QuoteSettlementUseCase,
    private val finalizeSettlementUseCase: FinalizeSettlementUseCase,
    private val updateTransferStatusUseCase: UpdateTransferStatusUseCase,
    private val setAttendeeSettleFieldsUseCase: SetAttendeeSettleFieldsUseCase,
    private val microGoalController: PlanningMicroGoalController,
    private val runDinnerDiagnosticsUseCase: RunDinnerDiagnosticsUseCase,
    private val crashReporter: CrashReporter,
    private val savedState: SavedStateHandle,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    /**
     * The screen starts in the host role.
     */
    override val container = container<PlanningState, PlanningSideEffect>(
        PlanningState(selectedRole = PlanningUiRole.HOST),
    )

    /**
     * Null until a dinner is loaded; until then the settle and transfer intents return without
     * changing state or reporting an error.
     */
    private var dinnerId: String? = null

    private fun setAttendeeSettle(attendeeId: String, attended: Boolean, paidAmountCents: Int): Job = intent {
        val id = dinnerId ?: return@intent
        try {
            setAttendeeSettleFieldsUseCase(id, attendeeId, attended, paidAmountCents)
            // Success clears a message left by an earlier failed attempt.
            reduce { state.copy(attendeeSettleError = null) }
        } catch (e: Exception) {
            val message = appErrorMessageOrUnknown(e)
            reduce { state.copy(attendeeSettleError = message) }
        }
    }

    private fun clearFinalizeError(): Job = intent {
        reduce { state.copy(finalizeError = null) }
    }

    private fun updateTransferStatus(
        transfer: SettlementTransfer,
        status: TransferStatus,
        paymentReference: String?,
        uid: String,
        requiredOwnerUid: String?,
    ): Job = intent {
        // The owner check below also rejects the call when requiredOwnerUid is null, because uid
        // is never null.
        val id = dinnerId ?: return@intent
        // Only the owner of the transfer may change its status.
        if (requiredOwnerUid != uid) return@intent
        // The marker is added before the call so the finally block always has one to remove.
        reduce { state.copy(inflightTransferIds = state.inflightTransferIds + transfer.id) }
        try {
            updateTransferStatusUseCase(id, transfer, status, paymentReference, uid)
        } catch (e: CancellationException) {
            // Cancellation is not reported as an error.
        } catch (e: Exception) {
            val message = appErrorMessageOrUnknown(e)
            reduce { state.copy(transferActionError = message) }
        } finally {
            // Clear the in-flight marker even when the intent is cancelled.
            withContext(NonCancellable) {
                reduce { state.copy(inflightTransferIds = state.inflightTransferIds - transfer.id) }
            }
        }
    }

    /**
     * A failed transfer action sets transferActionError, and a later success does not clear it, so
     * the message stays until this runs.
     */
    private fun clearTransferActionError(): Job = intent {
        reduce { state.copy(transferActionError = null) }
    }
}
