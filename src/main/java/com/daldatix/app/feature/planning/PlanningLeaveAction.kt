package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.Attendee

/**
 * What the leave button should do; an organizer leaving carries the
 * attendees who are candidates to take over.
 */
sealed class PlanningLeaveAction {
    /**
     * Only this variant carries data; the other three are stateless singleton objects.
     */
    data class LeaveAsOrganizer(val candidates: List<Attendee>) : PlanningLeaveAction()
    data object Leave : PlanningLeaveAction()
    data object Delete : PlanningLeaveAction()
    data object Hide : PlanningLeaveAction()
}
