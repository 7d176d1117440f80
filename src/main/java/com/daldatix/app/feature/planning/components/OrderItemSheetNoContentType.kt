package com.daldatix.app.feature.planning.components

import com.daldatix.app.domain.models.Attendee

/** Default content type for sharer rows: every row has none. */
internal object OrderItemSheetNoContentType : (Attendee) -> Any? {
    /**
     * Returning null puts every row in one content type, so compositions are reused across rows.
     */
    override fun invoke(item: Attendee): Any? = null
}
