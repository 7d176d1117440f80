package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.usecase.HideDinnerUseCase
import com.daldatix.app.domain.usecase.LeaveDinnerUseCase
import com.daldatix.app.domain.usecase.ReopenDinnerUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.ContainerHost

class PlanningViewModel(
    private val leaveDinnerUseCase: LeaveDinnerUseCase,
    private val hideDinnerUseCase: HideDinnerUseCase,
    private val reopenDinnerUseCase: ReopenDinnerUseCase,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    private var dinnerId: String? = null

    // In-flight guards for leave/reopen so a double-tap doesn't
    // start a second intent while the first is still running.
    private var leaveJob: Job? = null
    private var reopenJob: Job? = null

    private fun leaveDinner(successorUid: String) {
        if (leaveJob?.isActive == true) return
        leaveJob = intent {
            // With no dinnerId set, the intent does nothing and the state is left untouched.
            val id = dinnerId ?: return@intent
            // Also true while hideDinner runs, because both share isLeaving, so a leave and a hide
            // never overlap.
            if (state.isLeaving) return@intent
            reduce { state.copy(isLeaving = true, leaveError = null) }
            try {
                leaveDinnerUseCase(id, successorUid)
                reduce { state.copy(isLeaving = false, leaveError = null) }
                postSideEffect(PlanningSideEffect.NavigationBack)
            } catch (e: CancellationException) {
                reduce { state.copy(isLeaving = false, leaveError = null) }
            } catch (e: Exception) {
                val reason = appErrorMessageOrUnknown(e)
                reduce { state.copy(isLeaving = false, leaveError = reason) }
            }
        }
    }

    private fun clearLeaveError() = intent { reduce { state.copy(leaveError = null) } }

    /**
     * There is no job guard here; only the shared isLeaving flag blocks a second hide or a
     * concurrent leave.
     */
    private fun hideDinner(uid: String) = intent {
        val id = dinnerId ?: return@intent
        if (state.isLeaving) return@intent
        reduce { state.copy(isLeaving = true, leaveError = null) }
        try {
            hideDinnerUseCase(uid, id)
            reduce { state.copy(isLeaving = false, leaveError = null) }
            postSideEffect(PlanningSideEffect.NavigationBack)
        } catch (e: CancellationException) {
            reduce { state.copy(isLeaving = false, leaveError = null) }
        } catch (e: Exception) {
            val reason = appErrorMessageOrUnknown(e)
            reduce { state.copy(isLeaving = false, leaveError = reason) }
        }
    }

    private fun reopenDinner() {
        if (reopenJob?.isActive == true) return
        reopenJob = intent {
            val id = dinnerId ?: return@intent
            if (state.isReopening) return@intent
            // Reopen reports failures through error, not leaveError, so it never overwrites a
            // leave failure.
            reduce { state.copy(isReopening = true, error = null) }
            try {
                reopenDinnerUseCase(id)
                reduce { state.copy(isReopening = false, error = null) }
                // No NavigationBack here; the screen stays open.
            } catch (e: CancellationException) {
                reduce { state.copy(isReopening = false, error = null) }
            } catch (e: Exception) {
                val reason = appErrorMessageOrUnknown(e)
                reduce { state.copy(isReopening = false, error = reason) }
            }
        }
    }

}
