/*
 * Renders a fixed label string as the RowScope content of a button; the scope argument is accepted
 * only to match that signature.
 */
package com.daldatix.app.feature.planning

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class MenuScanCaptureLabel(
    private val captureLabel: String
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // Text content of the capture Button
        Text(captureLabel)
    }
}
