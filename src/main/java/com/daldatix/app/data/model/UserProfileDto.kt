/*
 * Holds a user's profile fields; every field has a default value.
 */
package com.daldatix.app.data.model

data class UserProfileDto(
    val displayName: String = "",
    val email: String = "",
    val bankAccount: String? = null,
    val bankName: String? = null,
    val hiddenDinners: List<String> = emptyList(),
)
