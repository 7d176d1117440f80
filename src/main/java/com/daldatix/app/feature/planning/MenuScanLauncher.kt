package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.ScannedImage

/**
 * Reports either the scanned images or an error through the callbacks.
 */
fun interface MenuScanLauncher {
    fun launch(
        onImages: (List<ScannedImage>) -> Unit,
        onError: () -> Unit,
    )
}
