package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.usecase.ClearQuickReceiptTotalUseCase
import javax.inject.Inject
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.ContainerHost

class PlanningViewModel @Inject constructor(
    private val clearQuickReceiptTotalUseCase: ClearQuickReceiptTotalUseCase,
) : ContainerHost<PlanningState, PlanningSideEffect>, ViewModel() {

    private var dinnerId: String? = null

    // Clears the quick receipt total of the current dinner; a failure is shown as an error message.
    private fun clearQuickReceiptTotal(): Job = intent {
        // Without a dinner id there is nothing to clear, so state stays untouched.
        val id = dinnerId ?: return@intent
        // Drop any earlier error first, so a successful call leaves no stale message behind.
        reduce { state.copy(errorMessage = null) }
        try {
            clearQuickReceiptTotalUseCase(id)
        } catch (e: Exception) {
            reduce { state.copy(errorMessage = e.appErrorMessageOrUnknown()) }
        }
    }

    private fun clearQuickReceiptError(): Job = intent {
        clearQuickReceiptErrorIntent()
    }
}
