/*
 * Turns every AppError case into the text shown to the user. UserMessage passes its own text
 * through. Permission and Authentication show the error's message, or an empty string when it has
 * none. Every other case gets a fixed English sentence.
 */
package com.daldatix.app.core.models

/**
 * The when has no else branch, so every new AppError subclass must be mapped here before the code
 * compiles.
 */
fun AppError.userMessage(): String =
    when (this) {
        is AppError.UserMessage -> userMessage
        is AppError.Validation -> "Please check your input."
        is AppError.Permission -> message ?: ""
        is AppError.Authentication -> message ?: ""
        is AppError.Network -> "No internet connection. Please try again."
        // A cancelled operation maps to an empty string, so a caller that hides empty text shows
        // nothing at all for it.
        AppError.Cancelled -> ""
        AppError.SessionExpired -> "Your session expired. Please sign in again."
        AppError.DinnerNotFound -> "We couldn't find that dinner."
        AppError.NotOrganizer -> "Only the organiser can do that."
        AppError.InvalidInvite -> "That invite link is invalid."
        AppError.InviteExpired -> "That invite link has expired."
        AppError.AlreadyFinalized -> "This dinner is already finalised."
        AppError.ActionUnavailable -> "That action isn't available right now."
        AppError.Unknown -> "Something went wrong. Please try again."
    }
