package com.daldatix.app.feature.planning

/** Localized labels for the lock-the-plan section. */
internal data class PlanningLockCopy(
    val lockPlan: String,
    val lock: String,
    val change: String,
    val choosePlace: String,
    val chooseTime: String,
    val noPlaces: String,
    val noTimes: String,
    val thePlan: String,
    val startDinner: String,
    val start: String,
    val startConfirm: String,
    val cancel: String,
    val placeLocked: String,
    val timeLocked: String,
    /** Formats a vote count as display text. */
    val voteCount: (Int) -> String,
)
