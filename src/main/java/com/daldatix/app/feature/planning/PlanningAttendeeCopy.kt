package com.daldatix.app.feature.planning

import com.daldatix.app.feature.planning.components.OrderAttendeeCategoryCopy

// Texts of the attendee dialogs (add, edit, remove).
internal data class PlanningAttendeeCopy(
    val whosComing: String,
    val addDependent: String,
    val editAttendeeContentDescription: (String) -> String,
    val removeDependentContentDescription: (String) -> String,
    val removeDependentTitle: String,
    val removeDependent: String,
    val addDependentTitle: String,
    val editDependentTitle: String,
    val editAttendeeTitle: String,
    val dependentName: String,
    val categoryLabel: String,
    val weightOverride: String,
    val useCategoryDefault: String,
    val add: String,
    val save: String,
    val cancel: String,
    val category: OrderAttendeeCategoryCopy,
)
