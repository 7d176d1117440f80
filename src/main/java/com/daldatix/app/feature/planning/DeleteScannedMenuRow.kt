package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Removes a single row from the scan review list; out-of-range indices are ignored. */
internal suspend fun Syntax<PlanningState, PlanningSideEffect>.deleteScannedMenuRow(
    index: Int,
) {
    // No review list means nothing to delete; state stays unchanged.
    val rows = state.scanReviewRows ?: return
    // Index 3 with three rows exits without reducing.
    if (index !in rows.indices) return
    reduce {
        state.copy(
            scanReviewRows = rows.filterIndexed { i, _ -> i != index },
        )
    }
}
