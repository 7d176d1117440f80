package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.usecase.RemovePlaceSuggestionUseCase
import com.daldatix.app.domain.usecase.SetMemberCategoryUseCase
import com.daldatix.app.domain.usecase.SetSplitSetupUseCase
import com.daldatix.app.domain.usecase.SetWeightOverrideUseCase
import org.orbitmvi.orbit.ContainerHost

/**
 * Each intent follows the same steps: require dinnerId, clear searchError, call its use case, and
 * on an exception set searchError.
 */
class PlanningViewModel(
    private val setSplitSetupUseCase: SetSplitSetupUseCase,
    private val setMemberCategoryUseCase: SetMemberCategoryUseCase,
    private val setWeightOverrideUseCase: SetWeightOverrideUseCase,
    private val removePlaceSuggestionUseCase: RemovePlaceSuggestionUseCase,
) : ViewModel(),
    ContainerHost<PlanningState, PlanningSideEffect> {

    // Dinner being planned; the intents below do nothing while it is unset.
    private var dinnerId: String? = null
    private fun setSplitSetup(weights: CategoryWeights, teenMaxPayCents: Int?) = intent {
        // Without a dinner the intent returns before touching state, so any earlier searchError
        // stays on screen.
        val id = dinnerId ?: return@intent
        // The old error is cleared before the call, so a success leaves no stale message; all four
        // intents share this one searchError field.
        reduce { state.copy(searchError = null) }
        try {
            setSplitSetupUseCase(
                dinnerId = id,
                defaults = weights,
                teenMaxPayCents = teenMaxPayCents,
            )
        } catch (e: Exception) {
            // A failure ends up in state rather than being rethrown, and nothing is retried.
            val message = messageOr(e, errorCopy.genericError)
            reduce {
                state.copy(searchError = message)
            }
            return@intent
        }
    }

    private fun setMemberCategory(attendeeId: String, category: AttendeeCategory) = intent {
        val id = dinnerId ?: return@intent
        reduce { state.copy(searchError = null) }
        try {
            setMemberCategoryUseCase(dinnerId = id, attendeeId = attendeeId, category = category)
        } catch (e: Exception) {
            val message = messageOr(e, errorCopy.genericError)
            reduce {
                state.copy(searchError = message)
            }
            return@intent
        }
    }

    private fun setWeightOverride(attendeeId: String, weightOverride: Double?) = intent {
        val id = dinnerId ?: return@intent
        reduce { state.copy(searchError = null) }
        try {
            setWeightOverrideUseCase(
                dinnerId = id,
                attendeeId = attendeeId,
                weightOverride = weightOverride,
            )
        } catch (e: Exception) {
            val message = messageOr(e, errorCopy.genericError)
            reduce {
                state.copy(searchError = message)
            }
            return@intent
        }
    }

    private fun removePlaceSuggestion(placeId: String) = intent {
        val id = dinnerId ?: return@intent
        reduce { state.copy(searchError = null) }
        try {
            removePlaceSuggestionUseCase(dinnerId = id, placeId = placeId)
        } catch (e: Exception) {
            val message = messageOr(e, errorCopy.genericError)
            reduce {
                state.copy(searchError = message)
            }
            return@intent
        }
    }
}
