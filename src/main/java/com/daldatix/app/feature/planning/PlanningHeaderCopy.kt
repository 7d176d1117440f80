package com.daldatix.app.feature.planning

/**
 * Header-Texte der Termin-Planung.
 */
data class PlanningHeaderCopy(
    val navFallback: String,
    val backContentDescription: String,
    val moreContentDescription: String,
    val leaveButton: String,
    val deleteButton: String,
    val hideButton: String,
    val planningStatus: String,
    val atTableStatus: String,
    val finalizedStatus: String,
)
