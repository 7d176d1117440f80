/*
 * A session counts as signed in only when a current user profile is present.
 */
package com.daldatix.app.feature.auth

import com.daldatix.app.domain.models.UserProfile

data class SessionState(
    val currentUser: UserProfile? = null,
) {
    val isAuthenticated: Boolean
        get() = currentUser != null
}
