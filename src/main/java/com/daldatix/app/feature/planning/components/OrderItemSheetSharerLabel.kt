/*
 * Fills in the merged semantics for one sharer row: a test tag built from the attendee id, and
 * accessible text that matches the visible name and category label.
 */
package com.daldatix.app.feature.planning.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import com.daldatix.app.domain.models.Attendee

internal class OrderItemSheetSharerLabel(
    private val attendee: Attendee,
    private val categoryLabel: String,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTag = "order.sharer.${attendee.id}"
        semantics.text = AnnotatedString("${attendee.displayName} $categoryLabel")
    }
}
