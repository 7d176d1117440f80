/*
 * Keeps form state for creating a dinner and runs the injected suspend creator when submitted.
 * Callers set title and splitDefault, check canSubmit, await submit, then read createdDinner or
 * errorMessage.
 */
package com.daldatix.app.feature.create

import com.daldatix.app.core.models.AppError
import com.daldatix.app.core.models.userMessage
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.SplitMode
import kotlinx.coroutines.CancellationException

class CreateDinnerViewModel(
    var errorCopy: CreateDinnerErrorCopy = CreateDinnerErrorCopy(),
    private val createDinner: suspend (title: String, splitDefault: SplitMode) -> Dinner,
) {
    var title = ""
    var splitDefault: SplitMode = SplitMode.SHARED_BY_ALL
    var isSubmitting = false
        private set
    var createdDinner: Dinner? = null
        private set
    var errorMessage: String? = null
        private set

    /**
     * False for a blank title or during a submit, so a whitespace-only title like "  " is
     * rejected.
     */
    val canSubmit: Boolean
        get() = title.isNotBlank() && !isSubmitting

    suspend fun submit() {
        // Stops a second submission while one is still running.
        if (!canSubmit) return
        isSubmitting = true
        // Clears an earlier failure so a retry starts clean.
        errorMessage = null
        try {
            // Sends the trimmed title, so "  Pasta " becomes "Pasta".
            val dinner = createDinner(title.trim(), splitDefault)
            createdDinner = dinner
        } catch (e: AppError.Cancelled) {
            // Cancellation is not reported as an error.
            errorMessage = null
        } catch (e: CancellationException) {
            // Coroutine cancellation keeps propagating, and the finally block still resets
            // isSubmitting.
            throw e
        } catch (e: AppError) {
            errorMessage = e.userMessage()
        } catch (e: Throwable) {
            // Failures that are not AppError get the generic unknown message.
            errorMessage = AppError.Unknown.userMessage()
        } finally {
            isSubmitting = false
        }
    }
}
