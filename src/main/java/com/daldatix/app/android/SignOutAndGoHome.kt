package com.daldatix.app.android

import androidx.navigation.NavHostController
import com.daldatix.app.feature.auth.SessionViewModel

// Signs out, then pops the back stack to the home route.
internal suspend fun signOutAndGoHome(model: SessionViewModel, navController: NavHostController) {
    model.signOut()
    // Runs only after signOut returns; inclusive = false keeps home on the stack.
    navController.popBackStack("home", inclusive = false)
}
