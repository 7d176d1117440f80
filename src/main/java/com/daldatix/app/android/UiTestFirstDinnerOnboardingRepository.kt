/*
 * Holds the first-dinner onboarding flag in memory: setCompleted overwrites it, and isCompleted
 * returns the latest value, starting from false by default.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository

internal class UiTestFirstDinnerOnboardingRepository(
    private var completed: Boolean = false
) : FirstDinnerOnboardingRepository {
    override suspend fun isCompleted(): Boolean = completed

    override suspend fun setCompleted(completed: Boolean) {
        this.completed = completed
    }
}
