/*
 * Classifies unknown-host and socket-timeout throwables as AppError.Network, keeping their message
 * or the fallback; any other throwable returns null so callers can apply their own mapping.
 */
package com.daldatix.app.data.mapper

import com.daldatix.app.core.models.AppError

import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal object ConnectivityErrorMapper {
    fun map(error: Throwable, fallbackMessage: String = "Network error"): AppError.Network? =
        if (error is UnknownHostException || error is SocketTimeoutException) {
            AppError.Network(error.message ?: fallbackMessage)
        } else {
            null
        }
}
