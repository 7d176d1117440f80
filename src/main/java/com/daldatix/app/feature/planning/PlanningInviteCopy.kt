package com.daldatix.app.feature.planning

/** Localized labels for the invite-friends section. */
internal data class PlanningInviteCopy(
    val inviteFriends: String,
    val scanToJoin: String,
    val shareLink: String,
    val copyLink: String,
    val copied: String,
    val done: String,
)
