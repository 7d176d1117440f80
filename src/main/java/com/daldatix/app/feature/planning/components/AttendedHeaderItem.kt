package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.daldatix.app.designsystem.components.SectionLabel

/** List item showing the header above the attendance rows. */
internal class AttendedHeaderItem(
    private val attendedHeaderLabel: String,
) : @Composable (LazyItemScope) -> Unit {
  /**
   * The item scope goes unused.
   */
  @Composable
  override fun invoke(item: LazyItemScope) {
    // Lookups by the tag settle.attendedHeader depend on this exact string.
    SectionLabel(
        text = attendedHeaderLabel,
        modifier = Modifier.testTag("settle.attendedHeader")
    )
  }
}
