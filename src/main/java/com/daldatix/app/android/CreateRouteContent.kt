/*
 * Builds the content of the create-dinner destination in a navigation graph. It reads the "entry"
 * argument to choose an onboarding mode. It remembers a use case and a view model built on that
 * use case, then hands both the mode and the view model to CreateDinnerScreen. On success it trims
 * the back stack to "home" and opens the planning route, passing whether the first-dinner guide
 * should show.
 */
package com.daldatix.app.android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.daldatix.app.domain.models.FirstDinnerOnboardingEntry
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.usecase.CreateDinnerUseCase
import com.daldatix.app.feature.create.CreateDinnerScreen
import com.daldatix.app.feature.create.CreateDinnerViewModel

internal class CreateRouteContent(
    private val activeDinnerRepository: DinnerRepository,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Only the exact value "firstDinner" selects setup, as in "create?entry=firstDinner"; a
        // missing argument, null arguments or any other value gives NORMAL_CREATE.
        val onboardingEntry = if (backStackEntry.arguments?.getString("entry") == "firstDinner") {
            FirstDinnerOnboardingEntry.FIRST_DINNER_SETUP
        } else {
            FirstDinnerOnboardingEntry.NORMAL_CREATE
        }
        // A new use case is built only when a different repository instance is passed in.
        val createUseCase = remember(activeDinnerRepository) {
            CreateDinnerUseCase(activeDinnerRepository)
        }
        // The view model is created once and keeps the first use case it was given.
        val viewModel = remember {
            CreateDinnerViewModel(
                createDinner = { name, splitMode -> createUseCase(name, splitMode) },
            )
        }
        // Popping to "home" with inclusive false removes the create screen but keeps home, so
        // going back from planning returns home; a setup entry for dinner "abc" navigates to
        // "planning/abc?firstDinnerGuide=true".
        CreateDinnerScreen(
            viewModel = viewModel,
            onCreated = { dinner ->
                navController.popBackStack("home", inclusive = false)
                navController.navigate(
                    "planning/${dinner.id}?firstDinnerGuide=" +
                        (onboardingEntry == FirstDinnerOnboardingEntry.FIRST_DINNER_SETUP),
                )
            },
            onBack = {
                navController.popBackStack()
            },
            entry = onboardingEntry,
        )
    }

}
