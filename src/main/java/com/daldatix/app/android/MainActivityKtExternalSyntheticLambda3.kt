package com.daldatix.app.android

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AccountRepository
import com.daldatix.app.domain.repository.AuthRepository
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.services.NotificationAuthorizing
import com.daldatix.app.domain.usecase.MenuTextRecognizer
import com.daldatix.app.feature.auth.SessionViewModel
import kotlinx.coroutines.CoroutineScope

// Builds the navigation graph from the captured dependencies.
internal class MainActivityKtExternalSyntheticLambda3(
    private val initialProfile: UserProfile?,
    private val navController: NavHostController,
    private val accountActionScope: CoroutineScope,
    private val sessionViewModel: SessionViewModel,
    private val dinnerRepository: DinnerRepository,
    private val userProfileRepository: UserProfileRepository,
    private val notificationAuthorizing: NotificationAuthorizing,
    private val firstDinnerOnboardingRepository: FirstDinnerOnboardingRepository,
    private val uiTestConfig: UiTestRuntimeConfig,
    private val accountRepository: AccountRepository,
    private val uiTestSavedRestaurants: UiTestSavedRestaurantRepository,
    private val menuTextRecognizer: MenuTextRecognizer,
    private val runtimeGraph: UiTestRuntimeGraph,
    private val authRepository: AuthRepository
) : Function1<Any?, Any?> {
    /**
     * The argument must be a NavGraphBuilder; any other type throws ClassCastException at the cast
     * below.
     */
    override fun invoke(p0: Any?): Any? {
        // Captured values are fixed at construction, so every call passes the same instances, with
        // the builder always last.
        return buildNavGraph(
            initialProfile,
            navController,
            accountActionScope,
            sessionViewModel,
            dinnerRepository,
            userProfileRepository,
            notificationAuthorizing,
            firstDinnerOnboardingRepository,
            uiTestConfig,
            accountRepository,
            uiTestSavedRestaurants,
            menuTextRecognizer,
            runtimeGraph,
            authRepository,
            p0 as NavGraphBuilder
        )
    }
}
