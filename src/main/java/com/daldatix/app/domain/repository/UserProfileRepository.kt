package com.daldatix.app.domain.repository

import com.daldatix.app.domain.models.UserProfile

/** Loads and saves user profiles. */
interface UserProfileRepository {
    /**
     * The result is nullable, so callers must handle null.
     */
    suspend fun loadProfile(uid: String): UserProfile?
    suspend fun saveProfile(profile: UserProfile)
    /** Hides [dinnerId] for the user. */
    suspend fun hideDinner(uid: String, dinnerId: String)
    /** Registers [token] as one of the user's FCM tokens. */
    suspend fun registerFcmToken(uid: String, token: String)
    /** Removes [token] from the user's FCM tokens. */
    suspend fun removeFcmToken(uid: String, token: String)
}
