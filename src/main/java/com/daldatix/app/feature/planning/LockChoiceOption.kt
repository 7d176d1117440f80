/*
 * Holds one selectable option with an optional subtitle and its vote count.
 */
package com.daldatix.app.feature.planning

internal data class LockChoiceOption(
    val id: String,
    val title: String,
    val subtitle: String?,
    val votes: Int,
)
