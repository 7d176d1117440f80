package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.ScannedImage

/**
 * Abstraction over the platform receipt scanner.
 *
 * Invoking [launch] opens the scanner and delivers the scanned image through
 * [onImage], or calls [onError] if the scan fails.
 */
fun interface ReceiptProofLauncher {
    /**
     * onError carries no detail, so callers can only report a generic failure.
     */
    fun launch(
        onImage: (ScannedImage) -> Unit,
        onError: () -> Unit,
    )
}
