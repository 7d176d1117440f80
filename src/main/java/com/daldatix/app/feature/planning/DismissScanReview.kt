package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** Resets the scan review state. */
internal suspend fun Syntax<PlanningState, PlanningSideEffect>.dismissScanReview() {
    // The mode falls back to SCANNED.
    reduce {
        state.copy(
            scanReviewRows = null,
            scanReviewCommitMode = MenuReviewCommitMode.SCANNED,
            scanErrorMessage = null,
        )
    }
}
