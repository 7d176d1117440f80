package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Resets the scan review state. */
internal suspend fun Syntax<PlanningState, PlanningSideEffect>.dismissScanReview() {
    // Warnings reset to empty, not null; mode falls back to SCANNED.
    reduce {
        state.copy(
            scanReviewRows = null,
            scanReviewWarnings = emptyList(),
            menuReviewMode = MenuReviewCommitMode.SCANNED,
            scanError = null,
        )
    }
}
