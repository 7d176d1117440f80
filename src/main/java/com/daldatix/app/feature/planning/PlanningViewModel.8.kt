package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.usecase.RemoveDependentUseCase
import com.daldatix.app.domain.usecase.SetCategoryWeightsUseCase
import com.daldatix.app.domain.usecase.SetWeightOverrideUseCase
import com.daldatix.app.domain.usecase.UpdateDependentUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.ContainerHost

class PlanningViewModel(
    private val updateDependentUseCase: UpdateDependentUseCase,
    private val removeDependentUseCase: RemoveDependentUseCase,
    private val setCategoryWeightsUseCase: SetCategoryWeightsUseCase,
    private val setWeightOverrideUseCase: SetWeightOverrideUseCase,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {
    private var dinnerId: String? = null

    private fun updateDependent(
        attendeeId: String,
        displayName: String,
        category: AttendeeCategory,
    ) = intent {
        val dinner = dinnerId ?: return@intent
        reduce { state.copy(dependentFormError = null) }
        try {
            updateDependentUseCase(dinner, attendeeId, displayName, category)
            postSideEffect(PlanningSideEffect.DependentSaveSucceeded)
        } catch (e: Exception) {
            reduce { state.copy(dependentFormError = e.appErrorMessageOrUnknown()) }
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
        // With no dinner selected the intent does nothing: no errors cleared, no side effect.
        val dinner = dinnerId ?: return@intent
        // Both error lines are cleared first so a stale override error never sits beside a new
        // result.
        reduce { state.copy(dependentFormError = null, overrideError = null) }
        try {
            updateDependentUseCase(dinner, attendeeId, displayName, category)
        } catch (e: Exception) {
            reduce { state.copy(dependentFormError = e.appErrorMessageOrUnknown()) }
            // Returning here skips both the override write and the success effect, so a failed
            // rename never changes the override.
            return@intent
        }
        try {
            // When updateWeightOverride is false the stored override is left untouched and success
            // is still posted. When it is true, weightOverride is passed through even if null.
            if (updateWeightOverride) {
                setWeightOverrideUseCase(dinner, attendeeId, weightOverride)
            }
            postSideEffect(PlanningSideEffect.DependentSaveSucceeded)
        } catch (e: Exception) {
            reduce {
                state.copy(overrideError = e.appErrorMessageOrUnknown())
            }
        }
    }

    private fun removeDependent(attendeeId: String) = intent {
        val dinner = dinnerId ?: return@intent
        try {
            removeDependentUseCase(dinner, attendeeId)
        } catch (e: CancellationException) {
            // Cancellation ends the intent without an error message.
        } catch (e: Exception) {
            // Removal failures go to the screen-wide errorMessage, which no form-clearing intent
            // here resets.
            reduce { state.copy(errorMessage = e.appErrorMessageOrUnknown()) }
        }
    }

    private fun clearDependentFormError() = intent {
        reduce { state.copy(dependentFormError = null, overrideError = null) }
    }

    private fun setCategoryWeights(weights: CategoryWeights) = intent {
        val dinner = dinnerId ?: return@intent
        // Weight failures share overrideError, so clearDependentFormError also clears them.
        reduce { state.copy(overrideError = null) }
        try {
            setCategoryWeightsUseCase(dinner, weights)
        } catch (e: Exception) {
            reduce { state.copy(overrideError = e.messageOr(errorCopy.genericError)) }
        }
    }

}
