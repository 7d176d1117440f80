package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * All fields but uid have defaults, so partial data still decodes.
 */
@Serializable
data class UserProfile(
    val uid: String,
    val displayName: String = "",
    val email: String = "",
    val bankAccount: String = "",
    val bankName: String = "",
    /**
     * Dinners the user has hidden; empty by default.
     */
    val hiddenDinners: List<String> = emptyList(),
)
