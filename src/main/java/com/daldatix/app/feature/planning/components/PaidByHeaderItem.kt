package com.daldatix.app.feature.planning.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.daldatix.app.designsystem.components.SectionLabel
import kotlin.Unit
import kotlin.jvm.functions.Function3

/** List item showing the header above the paid-by rows. */
internal class PaidByHeaderItem(
    private val paidByHeaderLabel: String,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  /**
   * The scope, composer and changed arguments go unused.
   */
  public override fun invoke(
    item: LazyItemScope,
    composer: Composer,
    changed: Int,
  ) {
    // Lookups by the tag settle.paidByHeader depend on this exact string.
    SectionLabel(
        text = paidByHeaderLabel,
        modifier = Modifier.testTag("settle.paidByHeader")
    )
  }
}
