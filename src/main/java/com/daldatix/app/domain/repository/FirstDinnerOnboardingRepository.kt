package com.daldatix.app.domain.repository

/**
 * Tracks whether the current member has completed the first-dinner walkthrough.
 */
interface FirstDinnerOnboardingRepository {
    suspend fun isCompleted(): Boolean

    /**
     * Takes a Boolean, so the flag can also be reset to false.
     */
    suspend fun setCompleted(completed: Boolean)
}
