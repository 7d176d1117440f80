/*
 * Saves menu items as pending on the view model, then copies them into state only when a dinner is
 * loaded.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.MenuItem

internal class DinnerMenuItemsUpdate(private val viewModel: PlanningViewModel) {
    suspend operator fun invoke(items: List<MenuItem>) {
        viewModel.pendingMenuItems = items
        viewModel.intent {
            reduce {
                if (state.dinner != null) state.copy(menuItems = viewModel.pendingMenuItems) else state
            }
        }
    }
}
