/*
 * Builds a UserProfile keyed by the supplied uid, replacing a null bank account or bank name with
 * an empty string.
 */
package com.daldatix.app.data.mapper

import com.daldatix.app.data.model.UserProfileDto
import com.daldatix.app.domain.models.UserProfile

fun UserProfileDto.toDomain(uid: String): UserProfile {
    return UserProfile(
        uid = uid,
        displayName = displayName,
        email = email,
        bankAccount = bankAccount.orEmpty(),
        bankName = bankName.orEmpty(),
        hiddenDinners = hiddenDinners,
    )
}
