package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.daldatix.app.designsystem.components.SectionLabel

/** List item showing the header above the paid-by rows. */
internal class PaidByHeaderItem(
    private val paidByHeaderLabel: String,
) : @Composable (LazyItemScope) -> Unit {
  /**
   * The item scope goes unused.
   */
  @Composable
  override fun invoke(item: LazyItemScope) {
    // Lookups by the tag settle.paidByHeader depend on this exact string.
    SectionLabel(
        text = paidByHeaderLabel,
        modifier = Modifier.testTag("settle.paidByHeader")
    )
  }
}
