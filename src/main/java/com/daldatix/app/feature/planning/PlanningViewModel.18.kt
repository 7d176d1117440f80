package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.usecase.FinalizeDinnerUseCase
import com.daldatix.app.domain.usecase.FinalizeReadiness
import com.daldatix.app.domain.usecase.SetAttendeeSettleFieldsUseCase
import com.daldatix.app.domain.usecase.finalizeReadiness
import java.util.concurrent.CancellationException
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.intent

class PlanningViewModel(
    private val setAttendeeSettleFieldsUseCase: SetAttendeeSettleFieldsUseCase,
    private val finalizeDinnerUseCase: FinalizeDinnerUseCase,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {
    private var dinnerId: String? = null

    private fun clearReopenError() =
        intent {
            reduce { state.copy(reopenErrorMessage = null) }
        }

    // Writes each attendee's attendance and payment, then finalizes the dinner.
    private fun finalizeDinner(
        draftAttendedAttendeeIds: Set<String>? = null,
        draftPayments: Map<String, Int>? = null,
    ) = intent {
        val dinnerId = this@PlanningViewModel.dinnerId ?: return@intent
        val dinner = state.dinner ?: return@intent
        val attendees = state.attendees
        // A null draft falls back to the attendance and payments already held in state.
        val attendedAttendeeIds = draftAttendedAttendeeIds ?: attendees
            .filter { it.attended }
            .map { it.id }
            .toSet()
        val payments = draftPayments ?: attendees.associate { attendee ->
            attendee.id to attendee.paidAmountCents
        }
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
            // Any result other than Ready shows its message and writes nothing.
            FinalizeReadiness.Ready -> Unit
            else -> {
                reduce { state.copy(snackbarMessage = readiness.userMessage(errorCopy)) }
                return@intent
            }
        }
        reduce { state.copy(isFinalizing = true) }
        try {
            attendees.forEach { attendee ->
                val attended = attendee.id in attendedAttendeeIds
                // Non-attendees are always written with zero paid; an attendee missing from the
                // payments map also gets zero.
                val paidCents = if (attended) payments[attendee.id] ?: 0 else 0
                setAttendeeSettleFieldsUseCase(dinnerId, attendee.id, attended, paidCents)
            }
            // Finalizing runs only after every attendee's fields are written; if one write throws,
            // earlier writes stay and the dinner is not finalized.
            finalizeDinnerUseCase(dinnerId)
            // The draft is cleared only on success, so a failed attempt keeps the user's edits.
            reduce { state.copy(isFinalizing = false, finalizeDraft = null) }
            postSideEffect(PlanningSideEffect.FinalizeSucceeded)
        } catch (error: CancellationException) {
            reduce {
                state.copy(
                    isFinalizing = false,
                    snackbarMessage = null,
                )
            }
        } catch (error: Exception) {
            reduce {
                state.copy(
                    isFinalizing = false,
                    snackbarMessage = error.appErrorMessageOrUnknown(),
                )
            }
        }
    }

}
