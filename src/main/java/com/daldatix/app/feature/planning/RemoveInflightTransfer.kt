/*
 * Removes one transfer's id from inflightTransferIds in Orbit state, as a reduce step run inside
 * an intent.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.SettlementTransfer
import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<PlanningState, PlanningSideEffect>.removeInflightTransfer(transfer: SettlementTransfer) {
    reduce {
        state.copy(
            inflightTransferIds = state.inflightTransferIds - transfer.id,
        )
    }
}
