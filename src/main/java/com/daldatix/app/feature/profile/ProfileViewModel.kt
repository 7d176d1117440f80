package com.daldatix.app.feature.profile

import com.daldatix.app.core.models.AppError
import com.daldatix.app.core.models.userMessage

// Maps a failure to the text shown to the user; null means nothing is shown.
private fun Throwable.profileErrorMessage(unknown: String): String? = when (this) {
    // Cancellation produces no message.
    AppError.Cancelled -> null
    is AppError -> userMessage(this)
    else -> unknown
}
