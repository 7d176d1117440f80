/*
 * Defines a closed set of app failures as exceptions, so a when over AppError can be exhaustive;
 * the singleton cases carry fixed user-facing text, while the class cases carry text supplied
 * where they are thrown.
 */
package com.daldatix.app.core.models

sealed class AppError(message: String) : Exception(message) {
    data object AlreadyFinalized : AppError("This dinner is already finalised.")
    data object SessionExpired : AppError("Your session expired. Please sign in again.")
    data object DinnerNotFound : AppError("We couldn't find that dinner.")
    data object NotOrganizer : AppError("Only the organiser can do that.")
    data object InvalidInvite : AppError("That invite link is invalid.")
    data object InviteExpired : AppError("That invite link has expired.")
    data object ActionUnavailable : AppError("That action isn't available right now.")
    data object Unknown : AppError("Something went wrong. Please try again.")

    /**
     * Keeps the caller's text both as the exception message and as a property that code can read
     * directly.
     */
    class UserMessage(val userMessage: String) : AppError(userMessage)
    class Validation(val field: String) : AppError("Validation failed for field: $field")
    class Permission(msg: String) : AppError(msg)
    class Authentication(msg: String) : AppError(msg)
    class Network(msg: String) : AppError(msg)
    data object Cancelled : AppError("")
}
