/*
 * Groups the fixed display strings for a form that proposes a place and a time, including
 * restaurant tabs, place search controls, attribution, date and time fields, and action buttons.
 */
package com.daldatix.app.feature.planning

/**
 * All fields are plain strings except the delete content description, a function that builds its
 * text from a string the caller passes in.
 */
internal data class PlanningProposalCopy(
    val proposePlace: String,
    val proposeTime: String,
    val addPlace: String,
    val newTab: String,
    val savedTab: String,
    val restaurantName: String,
    val placeAddress: String,
    val placeNote: String,
    val noSavedRestaurants: String,
    val placeSearchLabel: String,
    val placeSearchPlaceholder: String,
    val placeSearchButton: String,
    val placeSearchClear: String,
    val placeSearchLoading: String,
    val googleAttribution: String,
    val googleMatched: String,
    val deleteSavedRestaurantContentDescription: (String) -> String,
    val date: String,
    val time: String,
    val add: String,
    val cancel: String
)
