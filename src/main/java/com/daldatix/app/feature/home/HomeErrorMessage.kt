/*
 * Maps any throwable to a user-facing message, using the Unknown error's message for non-AppError
 * throwables.
 */
package com.daldatix.app.feature.home

import com.daldatix.app.core.models.AppError
import com.daldatix.app.core.models.userMessage

internal fun Throwable.userMessageOrUnknown(): String =
    when (this) {
        is AppError -> userMessage()
        else -> AppError.Unknown.userMessage()
    }
