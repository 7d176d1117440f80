/*
 * Shows the profile screen for the current user. It builds a view model from that user's uid and
 * the profile and account repositories, and it passes the screen a back callback that pops one
 * navigation entry.
 */
package com.daldatix.app.android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AccountRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.feature.profile.ProfileScreen
import com.daldatix.app.feature.profile.ProfileViewModel

internal class ProfileDestination(
    private val currentUser: UserProfile,
    private val activeUserProfileRepository: UserProfileRepository,
    private val activeAccountRepository: AccountRepository,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Keyed on the uid and both repositories, so a different user or a swapped repository
        // builds a new view model rather than reusing one bound to the old uid.
        val viewModel = remember(
            currentUser.uid,
            activeUserProfileRepository,
            activeAccountRepository,
        ) {
            ProfileViewModel(
                userProfileRepository = activeUserProfileRepository,
                accountRepository = activeAccountRepository,
                uid = currentUser.uid,
            )
        }
        // popBackStack returns a Boolean, and the lambda drops it so it fits the () -> Unit type
        // the screen expects.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        ProfileScreen(viewModel, onBack)
    }
}
