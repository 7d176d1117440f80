/*
 * Builds the content of the home destination. It creates a HomeViewModel for the current user and
 * collects its state into HomeScreen. It starts the view model's startup work once per view model
 * instance. The screen's callbacks either navigate to the planning, create, join and profile
 * routes, or launch sign-out, onboarding skip and retry on the supplied coroutine scope, so that
 * work is not tied to a composition-scoped effect.
 */
package com.daldatix.app.android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.services.NotificationAuthorizing
import com.daldatix.app.domain.usecase.ObserveDinnerListUseCase
import com.daldatix.app.feature.auth.SessionViewModel
import com.daldatix.app.feature.home.HomeScreen
import com.daldatix.app.feature.home.HomeViewModel
import com.daldatix.app.feature.home.homeErrorCopy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SekRootHomeContent(
    private val currentUser: UserProfile,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val sessionViewModel: SessionViewModel,
    private val activeDinnerRepository: DinnerRepository,
    private val activeUserProfileRepository: UserProfileRepository,
    private val notificationAuthorizing: NotificationAuthorizing,
    private val activeFirstDinnerOnboardingRepository: FirstDinnerOnboardingRepository,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Keyed on uid only: a different signed-in user gets a fresh view model, while changes to
        // the other constructor values keep the existing one.
        val homeViewModel = remember(currentUser.uid) {
            HomeViewModel(
                observeDinners = ObserveDinnerListUseCase(activeDinnerRepository),
                userProfileRepository = activeUserProfileRepository,
                notificationAuthorizing = notificationAuthorizing,
                firstDinnerOnboardingRepository = activeFirstDinnerOnboardingRepository,
                uid = currentUser.uid,
            )
        }
        // This sits outside remember, so it is reassigned on every recomposition and the view
        // model always holds the value from the latest call.
        homeViewModel.errorCopy = homeErrorCopy()
        val homeUiState by homeViewModel.state.collectAsState()
        // Keyed on the view model, so startup runs once per instance and runs again only when a
        // new uid produces a new view model; it is cancelled if this content leaves composition.
        LaunchedEffect(homeViewModel) {
            launchHomeStartup(homeViewModel)
        }
        HomeScreen(
            state = homeUiState,
            onDinnerClick = { dinnerId ->
                navController.navigate("planning/$dinnerId")
            },
            onCreateClick = {
                navController.navigate("create")
            },
            onJoinClick = {
                navController.navigate("join")
            },
            onProfileClick = {
                navController.navigate("profile")
            },
            onSignOutClick = {
                coroutineScope.launch {
                    // signOut and clearBackStack run in sequence in one coroutine, so the back
                    // stack is cleared only after signOut returns.
                    sessionViewModel.signOut()
                    navController.clearBackStack("home")
                    // The signed-out branch of SekRoot then shows the sign-in screen.
                }
            },
            onFirstDinnerSetupClick = {
                navController.navigate("create?entry=firstDinner")
            },
            onFirstDinnerSkipClick = {
                coroutineScope.launch {
                    // This runs on the outer scope, so it is not cancelled by a recomposition of
                    // this content.
                    skipDinnerOnboarding(homeViewModel)
                }
            },
            onRetryClick = {
                coroutineScope.launch {
                    // Retry restarts the same view model instance rather than building a new one,
                    // so the state already collected above keeps updating.
                    homeViewModel.start()
                }
            },
        )
    }

}
