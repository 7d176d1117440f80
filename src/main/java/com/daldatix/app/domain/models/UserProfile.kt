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
     * Middage, brugeren har skjult; tom som standard.
     */
    val hiddenDinners: List<String> = emptyList(),
)
