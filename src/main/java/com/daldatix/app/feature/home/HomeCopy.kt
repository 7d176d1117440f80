/*
 * Holds the display strings for the home screen: navigation, actions, empty and error states, and
 * dinner status labels.
 */
package com.daldatix.app.feature.home

/**
 * Every field must be passed in because none has a default.
 */
internal data class HomeCopy(
    val navTitle: String,
    val profile: String,
    val signOut: String,
    val create: String,
    val join: String,
    val emptyTitle: String,
    val emptyBody: String,
    val emptyCreate: String,
    val emptyJoin: String,
    val firstDinnerSetup: String,
    val firstDinnerSkip: String,
    val errorTitle: String,
    val retry: String,
    val planningStatus: String,
    val atTableStatus: String,
    val finalizedStatus: String,
)
