/*
 * Holds the dinner id and invite token read from an invite link.
 */
package com.daldatix.app.core.utils

data class InvitePayload(
    val dinnerId: String,
    val token: String,
)
