/*
 * Holds the voting section's texts, using lambdas for texts built from a vote count or a place
 * name.
 */
package com.daldatix.app.feature.planning

internal data class PlanningVotingCopy(
    val places: String,
    val times: String,
    val voteCount: (Int) -> String,
    val approvePlace: (String) -> String,
    val approvedPlace: (String) -> String,
    val approveTime: String,
    val approvedTime: String,
    val removeSuggestion: String,
)
