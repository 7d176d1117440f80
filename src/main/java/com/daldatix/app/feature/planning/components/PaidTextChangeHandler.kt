package com.daldatix.app.feature.planning.components

import androidx.compose.runtime.MutableState
import com.daldatix.app.core.utils.MoneyParser
import com.daldatix.app.domain.models.Attendee

/** Stores the typed paid text and keeps the attendee's parsed amount in the payments map. */
internal class PaidTextChangeHandler(
    private val attended: Boolean,
    private val attendee: Attendee,
    private val paidText: MutableState<String>,
    private val payments: MutableState<Map<String, Int>>,
) : (String) -> Unit {
  override fun invoke(newValue: String) {
    // The raw text is kept even when it does not parse.
    paidText.value = newValue
    // A null parse result counts as 0 cents.
    val cents = MoneyParser.parse(newValue) ?: 0
    // Only an attended row keeps an entry; otherwise every edit removes it.
    payments.value =
        if (attended) payments.value + (attendee.id to cents) else payments.value - attendee.id
  }
}
