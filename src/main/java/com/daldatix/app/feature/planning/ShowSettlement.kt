/*
 * Puts a given settlement into state and clears the general errorMessage.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.Settlement

internal fun PlanningViewModel.showSettlement(settlement: Settlement) = intent {
    reduce { state.copy(settlement = settlement, errorMessage = null) }
}
