package com.daldatix.app.android

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import com.google.firebase.auth.FirebaseAuth
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.repository.AccountRepository
import com.daldatix.app.domain.repository.AuthRepository
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.usecase.MenuTextRecognizer
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var authRepository: AuthRepository

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var dinnerRepository: DinnerRepository

    @Inject
    lateinit var firstDinnerOnboardingRepository: FirstDinnerOnboardingRepository

    @Inject
    lateinit var userProfileRepository: UserProfileRepository

    @Inject
    lateinit var menuTextRecognizer: MenuTextRecognizer

    @Inject
    lateinit var fcmTokenRegistrar: FcmTokenRegistrar

    @Inject
    lateinit var firebaseAuth: FirebaseAuth

    /**
     * Backed by Compose state so that changes made in onNewIntent reach SekRoot. It keeps its
     * value until SekRoot reports it consumed.
     */
    private var pendingNotificationDinnerId by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent so the first composition already sees the dinner id from the
        // launch intent.
        pendingNotificationDinnerId = intent.notificationDinnerId()
        setContent {
            val runtimeConfig = UiTestRuntimeConfig.fromIntent(intent)
            val baseContext = LocalContext.current
            // Keyed on the context and locale tag, so the localized context is rebuilt only when
            // either of them changes.
            val localizedContext = remember(baseContext, runtimeConfig.localeTag) {
                baseContext.withUiTestLocale(runtimeConfig.localeTag)
            }
            // Everything below resolves resources through this context and so uses the UI test
            // locale.
            CompositionLocalProvider(LocalContext provides localizedContext) {
                PopTheme {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .then(
                                if (runtimeConfig.useAuthFake) {
                                    // Only in fake-auth runs: test tags are exposed as resource
                                    // ids for test tooling, and child nodes are not merged.
                                    Modifier.semantics(mergeDescendants = false) {
                                        testTagsAsResourceId = true
                                    }
                                } else {
                                    Modifier
                                },
                            ),
                        color = PopTheme.colors.background,
                    ) {
                        SekRoot(
                            runtimeConfig = runtimeConfig,
                            activity = this,
                            authRepository = authRepository,
                            accountRepository = accountRepository,
                            dinnerRepository = dinnerRepository,
                            firstDinnerOnboardingRepository = firstDinnerOnboardingRepository,
                            userProfileRepository = userProfileRepository,
                            menuTextRecognizer = menuTextRecognizer,
                            fcmTokenRegistrar = fcmTokenRegistrar,
                            firebaseAuth = firebaseAuth,
                            pendingNotificationDinnerId = pendingNotificationDinnerId,
                            onNotificationIntentConsumed = { pendingNotificationDinnerId = null },
                        )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the launch intent so later reads of `intent` see this one instead of the intent
        // the activity was created with.
        setIntent(intent)
        // Overwrites any dinner id that has not been consumed yet; the state write recomposes
        // SekRoot with the new value.
        pendingNotificationDinnerId = intent.notificationDinnerId()
    }
}
