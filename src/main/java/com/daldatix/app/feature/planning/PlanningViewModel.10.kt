package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.usecase.RemoveTimeSuggestionUseCase
import com.daldatix.app.domain.usecase.SetBillEntryModeUseCase
import com.daldatix.app.domain.usecase.SetMemberCategoryUseCase
import com.daldatix.app.domain.usecase.SetQuickReceiptTotalUseCase
import com.daldatix.app.domain.usecase.SetWeightOverrideUseCase
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.ContainerHost

class PlanningViewModel(
    private val setMemberCategoryUseCase: SetMemberCategoryUseCase,
    private val setWeightOverrideUseCase: SetWeightOverrideUseCase,
    private val removeTimeSuggestionUseCase: RemoveTimeSuggestionUseCase,
    private val setBillEntryModeUseCase: SetBillEntryModeUseCase,
    private val setQuickReceiptTotalUseCase: SetQuickReceiptTotalUseCase,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {
    /**
     * While this is null, every intent here returns before touching state, so calls made before it
     * is set are dropped without any error shown.
     */
    private var dinnerId: String? = null

    private fun removeTimeSuggestion(slotId: String): Job = intent {
        val sid = dinnerId ?: return@intent
        // Clears the previous error first, so a successful retry leaves none showing.
        reduce { state.copy(planningError = null) }
        try {
            removeTimeSuggestionUseCase.invoke(sid, slotId)
        } catch (e: Exception) {
            val message = messageOr(e, getErrorCopy().genericError)
            reduce {
                state.copy(
                    planningError = message,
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
        val sid = dinnerId ?: return@intent
        reduce { state.copy(planningError = null) }
        try {
            // A null category leaves the stored category unchanged.
            category?.let { setMemberCategoryUseCase.invoke(sid, attendeeId, it) }
            // The flag separates clearing the override (flag true, null weight) from leaving it
            // untouched (flag false).
            if (updateWeightOverride) {
                setWeightOverrideUseCase.invoke(sid, attendeeId, weightOverride)
            }
            // Posted only when every requested write returned; if the weight write fails after the
            // category write, the category change stays and no success is posted.
            postSideEffect(PlanningSideEffect.PolicySaveSucceeded)
        } catch (e: Exception) {
            val message = messageOr(e, getErrorCopy().genericError)
            reduce {
                state.copy(
                    planningError = message,
                )
            }
        }
    }

    private fun clearPolicyError(): Job = intent {
        reduce { state.copy(planningError = null) }
    }

    private fun setBillEntryMode(mode: BillEntryMode): Job = intent {
        val sid = dinnerId ?: return@intent
        // Bill failures go to billError, kept apart from planningError used by the policy and
        // time-slot actions.
        reduce { state.copy(billError = null) }
        try {
            setBillEntryModeUseCase.invoke(sid, mode)
        } catch (e: Exception) {
            reduce {
                state.copy(
                    billError = appErrorMessageOrUnknown(e),
                )
            }
        }
    }

    private fun setQuickReceiptTotal(confirmedTotalCents: Int): Job = intent {
        val sid = dinnerId ?: return@intent
        reduce { state.copy(billError = null) }
        try {
            setQuickReceiptTotalUseCase.invoke(sid, confirmedTotalCents)
        } catch (e: Exception) {
            reduce {
                state.copy(
                    billError = appErrorMessageOrUnknown(e),
                )
            }
        }
    }

}
