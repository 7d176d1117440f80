/*
 * Runs a planning stream block and turns any exception other than cancellation into a
 * planning-stream message sent through the view model.
 */
package com.daldatix.app.feature.planning

import java.util.concurrent.CancellationException

internal class PlanningStreamRunner(
    private val block: suspend () -> Unit,
    private val model: PlanningViewModel,
) {
    suspend fun run() {
        try {
            block()
        } catch (cancelled: CancellationException) {
            // Rethrown so coroutine cancellation still stops the caller instead of showing an
            // error.
            throw cancelled
        } catch (throwable: Exception) {
            val message = throwable.appErrorMessageOrUnknown()
            model.intent { launchPlanningStreamMessage(message) }
        }
    }
}
