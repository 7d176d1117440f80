/*
 * Groups one attendee with the attendees listed as that member's dependents.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.Attendee

data class MemberGroup(
    val member: Attendee,
    val dependents: List<Attendee>,
)
