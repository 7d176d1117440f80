package com.daldatix.app.feature.join

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Full-size QR scanner that hands each scanned payload to `onPayload`. */
internal val fullScreenJoinQrScanner:
    @Composable (onPayload: (String) -> Unit, onError: () -> Unit) -> Unit =
    { onPayload, onError ->
        JoinQrScanner(onPayload, onError, Modifier.fillMaxSize())
    }
