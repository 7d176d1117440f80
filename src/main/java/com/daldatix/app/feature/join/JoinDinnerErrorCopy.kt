package com.daldatix.app.feature.join

/** Error strings for invite resolution / join. */
data class JoinDinnerErrorCopy(
    val invalidInviteLink: String = "Invalid invite link",
    val joinFailed: String = "Could not join dinner",
)
