/*
 * Turns Firestore failures into AppError values. AppErrors pass through, connectivity errors are
 * checked first, and FirebaseFirestoreException codes are then matched by numeric value; anything
 * else becomes AppError.Unknown.
 */
package com.daldatix.app.data.mapper

import com.google.firebase.firestore.FirebaseFirestoreException
import com.daldatix.app.core.models.AppError

internal object FirestoreErrorMapper {
    fun map(error: Throwable): Exception = when (error) {
        is AppError -> error
        else -> ConnectivityErrorMapper.map(error, "Firestore network error")
            ?: when (error) {
                is FirebaseFirestoreException -> mapCode(error.code.value(), error.message ?: "Firestore error")
                else -> AppError.Unknown
            }
    }

    /**
     * Takes the integer from Code.value(); only the unavailable and deadline-exceeded codes keep
     * the message, wrapped in AppError.Network.
     */
    internal fun mapCode(code: Int, message: String = "Firestore error"): Exception = when (code) {
        FirebaseFirestoreException.Code.NOT_FOUND.value() -> AppError.DinnerNotFound
        FirebaseFirestoreException.Code.UNAUTHENTICATED.value() -> AppError.SessionExpired
        FirebaseFirestoreException.Code.UNAVAILABLE.value(),
        FirebaseFirestoreException.Code.DEADLINE_EXCEEDED.value(),
        -> AppError.Network(message)
        else -> AppError.Unknown
    }
}
