/*
 * Failure texts for the profile screen, with English defaults; ProfileViewModel reads only
 * unknown, for failures that are not AppError.
 */
package com.daldatix.app.feature.profile

data class ProfileErrorCopy(
    val loadFailed: String = "Could not load profile",
    val bankDetailsRequired: String = "Bank details are required",
    val saveFailed: String = "Could not save profile",
    val unknown: String = "Something went wrong. Please try again.",
)
