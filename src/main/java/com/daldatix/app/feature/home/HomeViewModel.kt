/*
 * Turns one user's dinner stream into a HomeState, leaving out dinners whose ids are in that
 * user's profile hidden list. Call start() first: it sets Loading, loads the hidden ids and the
 * onboarding flag, then collects dinners. It caches each emitted list so reloadHidden() can filter
 * it again without waiting for a new emission. Errors other than cancellation become Failed with a
 * readable message. skipFirstDinnerOnboarding() saves the flag and rewrites an Empty state in
 * place.
 */
package com.daldatix.app.feature.home

import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.services.NotificationAuthorizing
import com.daldatix.app.domain.usecase.ObserveDinnerListUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.CancellationException

/**
 * Browsing ViewModel with plain `start()` method.
 */
class HomeViewModel(
    private val observeDinners: ObserveDinnerListUseCase,
    private val userProfileRepository: UserProfileRepository,
    private val notificationAuthorizing: NotificationAuthorizing,
    private val firstDinnerOnboardingRepository: FirstDinnerOnboardingRepository,
    private val uid: String,
    var errorCopy: HomeErrorCopy = HomeErrorCopy()
) {
    private val mutableState = MutableStateFlow<HomeState>(HomeState.Loading)
    val state: StateFlow<HomeState> = mutableState.asStateFlow()

    private var hiddenDinnerIds: Set<String> = emptySet()
    private var lastDinners: List<Dinner> = emptyList()
    /** Default `true`: avoid showing the first-run card before `start()` reads the flag. */
    private var firstDinnerOnboardingCompleted: Boolean = true

    suspend fun requestNotificationPermission() {
        notificationAuthorizing.requestAuthorization()
    }

    suspend fun start() {
        mutableState.value = HomeState.Loading
        refreshHiddenDinners()
        try {
            firstDinnerOnboardingCompleted = firstDinnerOnboardingRepository.isCompleted()
            // collect suspends until the flow ends, so start() returns only on completion,
            // cancellation or error.
            observeDinners(uid).collect { dinners ->
                lastDinners = dinners
                publish(dinners)
            }
        } catch (e: CancellationException) {
            // Cancelled: leave the current state untouched and return.
        } catch (e: Throwable) {
            mutableState.value = HomeState.Failed(e.userMessageOrUnknown())
        }
    }

    /** Reloads the hidden dinner ids and republishes the last received dinners. */
    suspend fun reloadHidden() {
        refreshHiddenDinners()
        // If nothing has been emitted yet, lastDinners is empty, so this publishes Empty.
        publish(lastDinners)
    }

    suspend fun skipFirstDinnerOnboarding() {
        firstDinnerOnboardingRepository.setCompleted(true)
        firstDinnerOnboardingCompleted = true
        // Only Empty carries the first-run card; Loading, Loaded and Failed are left unchanged.
        if (mutableState.value is HomeState.Empty) {
            mutableState.value = HomeState.Empty(firstDinnerOnboardingAvailable = false)
        }
    }

    private suspend fun refreshHiddenDinners() {
        // If the load fails or returns null, the previous hidden ids are kept rather than cleared.
        val profile = runCatching { userProfileRepository.loadProfile(uid) }.getOrNull()
        if (profile != null) {
            hiddenDinnerIds = profile.hiddenDinners.toSet()
        }
    }

    private fun publish(dinners: List<Dinner>) {
        // Example: dinners a, b, c with hidden ids {b} publish Loaded([a, c]); with hidden ids {a,
        // b, c} they publish Empty.
        val visible = dinners.filter { it.id !in hiddenDinnerIds }
        mutableState.value =
            if (visible.isEmpty()) {
                HomeState.Empty(firstDinnerOnboardingAvailable = !firstDinnerOnboardingCompleted)
            } else {
                HomeState.Loaded(visible)
            }
    }
}
