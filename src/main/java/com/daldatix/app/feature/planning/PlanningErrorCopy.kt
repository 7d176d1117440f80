/*
 * Holds the user-facing error and validation messages for dinner planning as one immutable value,
 * with an English default for every entry. Most entries are fixed strings. Two are functions that
 * build their text from a caller-supplied value: a dish name or an already formatted remainder
 * label. Callers can replace any message with a named constructor argument, or with copy() on an
 * existing instance, and leave the rest at their defaults.
 */
package com.daldatix.app.feature.planning

/**
 * Calling a function field fills in its argument: finalizeDishWithoutAttendedSharer("Soup") gives
 * "Everyone who shared Soup is marked away.", and finalizeUnpaidRemainder("$4.00") appends
 * "Remaining: $4.00". The generated equals and hashCode include both function fields, and those
 * compare by function object identity, not by the text they produce.
 */
data class PlanningErrorCopy(
    val genericError: String = "Something went wrong",
    val previewFailed: String = "Couldn't load preview",
    val updateRsvpFailed: String = "Failed to update RSVP",
    val proposePlaceFailed: String = "Failed to propose place",
    val deleteSavedRestaurantFailed: String = "Failed to delete saved restaurant",
    val addMenuItemFailed: String = "Failed to add menu item",
    val updateMenuItemFailed: String = "Failed to update menu item",
    val deleteMenuItemFailed: String = "Failed to delete menu item",
    val scanMenuFailed: String = "Failed to scan menu",
    val scanFailed: String = "Couldn't read the menu. Try again.",
    val commitScannedMenuFailed: String = "Failed to add scanned menu items",
    val addDependentFailed: String = "Failed to add dependent",
    val updateDependentFailed: String = "Failed to update dependent",
    val removeDependentFailed: String = "Failed to remove dependent",
    val updateSplitWeightsFailed: String = "Failed to update split weights",
    val updateAttendeeCategoryFailed: String = "Failed to update attendee category",
    val updateAttendeeWeightFailed: String = "Failed to update attendee weight",
    val previewSplitFailed: String = "Failed to preview split",
    val proposeTimeFailed: String = "Failed to propose time",
    val updateVoteFailed: String = "Failed to update vote",
    val lockDecisionFailed: String = "Failed to lock decision",
    val startDinnerFailed: String = "Failed to start dinner",
    val addDishFailed: String = "Failed to add dish",
    val updateDishFailed: String = "Failed to update dish",
    val deleteDishFailed: String = "Failed to delete dish",
    val updateAttendeeFailed: String = "Failed to update attendee",
    val updateTransferFailed: String = "Failed to update transfer",
    val leaveDinnerFailed: String = "Failed to leave dinner",
    val hideDinnerFailed: String = "Failed to hide dinner",
    val reopenDinnerFailed: String = "Failed to reopen dinner",
    val finalizeNoAttendees: String = "Mark at least one person as attended.",
    val finalizeNoOrders: String = "Add at least one dish first.",
    val finalizeDishWithoutAttendedSharer: (String) -> String = { dishName ->
        "Everyone who shared $dishName is marked away."
    },
    val finalizeNoPayers: String = "Enter who paid the bill.",
    val finalizePayerNotAttended: String = "A payer is marked as not attended.",
    val quickReceiptRequired: String = "Confirm receipt total before previewing or finalizing.",
    val finalizeUnpaidRemainder: (String) -> String = { remainderLabel ->
        "Payments must equal the table total before finalizing. Remaining: $remainderLabel"
    },
    val finalizeFailed: String = "Failed to finalize dinner",
)
