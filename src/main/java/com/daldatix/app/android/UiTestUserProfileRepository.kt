/*
 * Keeps profiles in a mutable map keyed by uid and seeded with one test user. Loading an unknown
 * uid creates and stores a default profile, so loadProfile never returns null. hideDinner builds
 * on that load, and the FCM token calls do nothing.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.UserProfileRepository

class UiTestUserProfileRepository : UserProfileRepository {
    private val profiles = mutableMapOf(
        "uitest-uid" to UserProfile(
            uid = "uitest-uid",
            displayName = "Test User",
            email = "uitest@example.invalid",
        ),
    )

    override suspend fun loadProfile(uid: String): UserProfile? =
        profiles[uid] ?: UserProfile(uid = uid, displayName = "Test User").also { profiles[uid] = it }

    override suspend fun saveProfile(profile: UserProfile) {
        profiles[profile.uid] = profile
    }

    override suspend fun registerFcmToken(uid: String, token: String) = Unit

    override suspend fun hideDinner(uid: String, dinnerId: String) {
        val profile = loadProfile(uid) ?: UserProfile(uid)
        // distinct makes hiding repeatable: hiding the same dinner twice still leaves one entry.
        profiles[uid] = profile.copy(hiddenDinners = (profile.hiddenDinners + dinnerId).distinct())
    }

    override suspend fun removeFcmToken(uid: String, token: String) = Unit
}
