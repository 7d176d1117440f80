/*
 * Copies the auth repository's current user id into the view model's currentUserId.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.repository.AuthRepository
import kotlinx.coroutines.flow.collectLatest

/** Observes the current user's flow. */
suspend fun observeCurrentUser(
    authRepository: AuthRepository,
    viewModel: PlanningViewModel
) {
    // A null user sets currentUserId to null, and collecting keeps the caller suspended while the
    // flow runs.
    authRepository.getCurrentUserFlow().collectLatest { user ->
        viewModel.currentUserId = user?.uid
    }
}
