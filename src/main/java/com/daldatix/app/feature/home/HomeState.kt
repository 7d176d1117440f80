/*
 * Models the home screen as exactly one of four states: loading, loaded dinners, empty, or failed
 * with a message.
 */
package com.daldatix.app.feature.home

import com.daldatix.app.domain.models.Dinner

sealed interface HomeState {
    data object Loading : HomeState

    data class Loaded(
        val dinners: List<Dinner>,
    ) : HomeState

    /**
     * The onboarding flag is false unless a caller sets it.
     */
    data class Empty(
        val firstDinnerOnboardingAvailable: Boolean = false,
    ) : HomeState

    data class Failed(
        val message: String,
    ) : HomeState
}
