package com.daldatix.app.feature.planning.components

import androidx.compose.runtime.Composer
import com.daldatix.app.domain.models.Attendee
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

/** Calls [settleUpSheetContent] with the captured arguments and the given composer. */
internal class SettleUpSheetRestartLambda(
    private val attendees: List<Attendee>,
    private val total: Int,
    private val title: String,
    private val leadingContent: Function2<Composer?, Int, Unit>,
    private val trailingContent: Function2<Composer?, Int, Unit>,
    private val isOpen: Boolean,
    private val label: String,
    private val onDismiss: Function0<Unit>,
    private val contentItem: Function3<Any?, Any?, Int, Unit>,
    private val footer: Function2<Composer?, Int, Unit>,
    private val onConfirm: Function0<Unit>,
    private val `$changed`: Int,
    private val `$changed1`: Int,
    private val `$default`: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * The composer and force always come last, after the fields captured at construction; the
   * captured values stay fixed across every invocation.
   */
  public override fun invoke(composer: Composer, force: Int) {
    // Arguments follow the constructor order; several share a function type, so a swap still
    // compiles but passes the wrong lambda.
    settleUpSheetContent(
        attendees,
        total,
        title,
        leadingContent,
        trailingContent,
        isOpen,
        label,
        onDismiss,
        contentItem,
        footer,
        onConfirm,
        `$changed`,
        `$changed1`,
        `$default`,
        composer,
        force
    )
  }
}
