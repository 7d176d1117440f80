/*
 * Groups the text labels for a dinner-creation form, including split-mode options and submit
 * states.
 */
package com.daldatix.app.feature.create

data class CreateDinnerCopy(
    val navTitle: String,
    val placeholder: String,
    val splitModeTitle: String,
    val splitShared: String,
    val splitJustMe: String,
    val submit: String,
    val submitting: String,
    val cancel: String,
)
