/*
 * Maps Cloud Functions failures to AppError in the same order as the Firestore mapper: existing
 * AppErrors unchanged, then connectivity checks, then FirebaseFunctionsException codes, and
 * otherwise Unknown.
 */
package com.daldatix.app.data.mapper

import com.google.firebase.functions.FirebaseFunctionsException
import com.daldatix.app.core.models.AppError

internal object FunctionsErrorMapper {
    /**
     * failedPrecondition lets each caller choose which AppError a FAILED_PRECONDITION response
     * means; it defaults to InviteExpired.
     */
    fun map(error: Throwable, failedPrecondition: AppError = AppError.InviteExpired): Exception = when (error) {
        is AppError -> error
        else -> ConnectivityErrorMapper.map(error, "Functions network error")
            ?: when (error) {
                is FirebaseFunctionsException -> mapCode(
                    code = error.code.ordinal,
                    message = error.message ?: "Functions error",
                    failedPrecondition = failedPrecondition,
                )
                else -> AppError.Unknown
            }
    }

    /**
     * Codes are compared by the Code enum's ordinal, not a wire value, so callers of mapCode must
     * pass ordinal positions; for example, FAILED_PRECONDITION.ordinal returns the
     * failedPrecondition argument.
     */
    internal fun mapCode(
        code: Int,
        message: String = "Functions error",
        failedPrecondition: AppError = AppError.InviteExpired,
    ): Exception = when (code) {
        FirebaseFunctionsException.Code.NOT_FOUND.ordinal -> AppError.DinnerNotFound
        FirebaseFunctionsException.Code.PERMISSION_DENIED.ordinal -> AppError.NotOrganizer
        FirebaseFunctionsException.Code.UNAUTHENTICATED.ordinal -> AppError.SessionExpired
        FirebaseFunctionsException.Code.FAILED_PRECONDITION.ordinal -> failedPrecondition
        FirebaseFunctionsException.Code.UNAVAILABLE.ordinal,
        FirebaseFunctionsException.Code.DEADLINE_EXCEEDED.ordinal -> AppError.Network(message)
        FirebaseFunctionsException.Code.INVALID_ARGUMENT.ordinal -> AppError.InvalidInvite
        else -> AppError.Unknown
    }
}
