package com.daldatix.app.feature.planning.components


/** Change callback that ignores both the attended ids and the payments. */
internal object SettleUpSheetIgnoreChanges : (Set<String>, Map<String, Int>) -> Nothing? {
  /**
   * Always returns null, so every attendance or payment change is dropped.
   */
  override fun invoke(attendedIds: Set<String>, payments: Map<String, Int>): Nothing? = null
}
