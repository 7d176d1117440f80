/*
 * Stores the quick receipt as pending first, so it is kept even when no dinner is loaded and state
 * stays unchanged.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.QuickReceipt

internal class DinnerQuickReceiptUpdate(private val viewModel: PlanningViewModel) {
    suspend operator fun invoke(receipt: QuickReceipt) {
        viewModel.pendingQuickReceipt = receipt
        viewModel.intent {
            reduce {
                if (state.dinner != null) state.copy(quickReceipt = viewModel.pendingQuickReceipt) else state
            }
        }
    }
}
