package com.daldatix.app.android

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composer
import com.google.firebase.auth.FirebaseAuth
import com.daldatix.app.domain.repository.AccountRepository
import com.daldatix.app.domain.repository.AuthRepository
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.usecase.MenuTextRecognizer

// Recomposes the root content with the captured arguments and Compose flags.
internal class MainActivityKtExternalSyntheticLambda4(
    private val uiTestConfig: UiTestRuntimeConfig,
    private val activity: ComponentActivity,
    private val authRepository: AuthRepository,
    private val accountRepository: AccountRepository,
    private val dinnerRepository: DinnerRepository,
    private val firstDinnerOnboardingRepository: FirstDinnerOnboardingRepository,
    private val userProfileRepository: UserProfileRepository,
    private val menuTextRecognizer: MenuTextRecognizer,
    private val firstDinnerFcmTokenRegistrar: FcmTokenRegistrar,
    private val firebaseAuth: FirebaseAuth,
    private val text: String?,
    private val callback: () -> Unit,
    private val changedFlags: Int,
    private val defaultFlags: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * p0 must be a Composer and p1 an Int; any other type throws ClassCastException at the casts
     * below.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        // The captured flags are passed unchanged on every call, ahead of the Composer and p1.
        return sekRootContent(
            uiTestConfig,
            activity,
            authRepository,
            accountRepository,
            dinnerRepository,
            firstDinnerOnboardingRepository,
            userProfileRepository,
            menuTextRecognizer,
            firstDinnerFcmTokenRegistrar,
            firebaseAuth,
            text,
            callback,
            changedFlags,
            defaultFlags,
            p0 as Composer,
            p1 as Int
        )
    }
}
