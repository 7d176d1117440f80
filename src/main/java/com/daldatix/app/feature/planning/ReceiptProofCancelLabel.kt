package com.daldatix.app.feature.planning

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label content for the receipt proof camera's Cancel button. */
private fun ReceiptProofCancelLabel(cancelLabel: String): @Composable RowScope.() -> Unit = {
    Text(cancelLabel)
  }
