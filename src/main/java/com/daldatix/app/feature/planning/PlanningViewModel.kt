package com.daldatix.app.feature.planning

import com.daldatix.app.core.models.AppError
import com.daldatix.app.core.models.userMessage
import com.daldatix.app.core.utils.MoneyFormatter
import com.daldatix.app.domain.usecase.FinalizeReadiness
import java.util.concurrent.CancellationException

/**
 * Returns this throwable's user-facing message when it's an `AppError`,
 * otherwise the supplied [fallback].
 */
private fun Throwable.messageOr(fallback: String): String =
    (this as? AppError)?.userMessage() ?: fallback

/**
 * Returns this throwable's user-facing message when it's an [AppError],
 * otherwise the message for [AppError.Unknown].
 */
internal fun Throwable.appErrorMessageOrUnknown(): String =
    (this as? AppError)?.userMessage() ?: AppError.Unknown.userMessage()

/** Rethrows cancellation; any other failure is ignored. */
private fun Exception.ignoreIosTryQuestionMarkFailure() {
    // Cancellation must keep propagating so coroutine cancellation is not swallowed; every other
    // exception is dropped.
    if (this is CancellationException) throw this
}

/**
 * Maps each finalize blocker to its copy text. The remainder is formatted as NZD from cents. With
 * no else branch, a new readiness case won't compile until it is mapped here.
 */
private fun FinalizeReadiness.userMessage(copy: PlanningErrorCopy): String =
    when (this) {
        // Ready is not a blocker, so it has no message.
        FinalizeReadiness.Ready -> ""
        FinalizeReadiness.NoAttendees -> copy.finalizeNoAttendees
        FinalizeReadiness.NoOrders -> copy.finalizeNoOrders
        FinalizeReadiness.MissingQuickReceiptTotal -> copy.quickReceiptRequired
        is FinalizeReadiness.DishWithoutAttendedSharer -> copy.finalizeDishWithoutAttendedSharer(dishName)
        FinalizeReadiness.NoPayers -> copy.finalizeNoPayers
        is FinalizeReadiness.PayerNotAttended -> copy.finalizePayerNotAttended
        is FinalizeReadiness.UnpaidRemainder -> copy.finalizeUnpaidRemainder(MoneyFormatter.formatNzd(remainingCents))
    }
