/*
 * Shows the join-dinner screen for a navigation destination. It builds a join use case over the
 * injected dinner repository and wraps that use case with an invite-link parser in a view model.
 * It passes the screen callbacks that pop the back stack and a scan payload taken from the runtime
 * config.
 */
package com.daldatix.app.android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.daldatix.app.core.utils.InviteLinkParser
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.usecase.JoinDinnerUseCase
import com.daldatix.app.feature.join.JoinDinnerScreen
import com.daldatix.app.feature.join.JoinDinnerViewModel

internal class JoinDinnerDestination(
    private val activeDinnerRepository: DinnerRepository,
    private val navController: NavHostController,
    private val runtimeConfig: UiTestRuntimeConfig,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Keyed on the repository, so a different repository instance in a later recomposition
        // builds a new use case instead of keeping one tied to the old repository.
        val joinDinnerUseCase = remember(activeDinnerRepository) {
            JoinDinnerUseCase(activeDinnerRepository)
        }
        // With no keys, one view model is kept for as long as this destination stays in
        // composition, so recompositions do not reset its state.
        val viewModel = remember {
            JoinDinnerViewModel(
                inviteLinkParser = InviteLinkParser(),
                joinDinner = joinDinnerUseCase::invoke,
            )
        }
        // After joining, return to the home destination, keeping it on the stack.
        val onJoined: (Dinner) -> Unit = remember(navController) {
            { _: Dinner ->
                navController.popBackStack("home", inclusive = false)
            }
        }
        // Pops only the topmost entry, unlike onJoined, which unwinds every entry above home.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        JoinDinnerScreen(viewModel, onJoined, onBack, runtimeConfig.scanPayload)
    }
}
