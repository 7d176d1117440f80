/*
 * Reports one attendee's paid amount when focus leaves the paid field: the shared focused flag is
 * compared with the new focus state, the shared text is parsed to cents, and then the flag is
 * updated for the next event.
 */
package com.daldatix.app.feature.planning.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.daldatix.app.core.utils.MoneyParser
import com.daldatix.app.domain.models.Attendee

internal class PaidFieldFocusHandler(
    private val onAttendeeSettleChange: (String, Boolean, Int) -> Unit,
    private val attendee: Attendee,
    private val attended: Boolean,
    private val wasPaidFieldFocused: MutableState<Boolean>,
    private val paidText: MutableState<String>,
) : (FocusState) -> Unit {
  override fun invoke(focusState: FocusState) {
    // When focus leaves the paid field, report this attendee's amount;
    // a row that is not attended reports 0.
    if (wasPaidFieldFocused.value && !focusState.isFocused) {
      // A null parse result counts as 0 cents.
      val cents = MoneyParser.parse(paidText.value) ?: 0
      onAttendeeSettleChange(attendee.id, attended, if (attended) cents else 0)
    }
    // This runs after the check, so the next event compares against this focus state; a blur is
    // reported only once per focus.
    wasPaidFieldFocused.value = focusState.isFocused
  }
}
