/*
 * Gives callers a single suspend call that records first-dinner onboarding as completed in the
 * repository, so it must run from a coroutine.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository

internal class MarkFirstDinnerOnboardingCompleted(
    private val activeFirstDinnerOnboardingRepository: FirstDinnerOnboardingRepository,
) {
    internal suspend operator fun invoke() {
        activeFirstDinnerOnboardingRepository.setCompleted(true)
    }
}
