/*
 * Hosts the app's Compose UI: Hilt fills the repository and service fields, and the content is
 * wrapped in a possibly relocalized context, the theme and a surface before everything is handed
 * to the root composable. The root swaps in a UI-test dependency graph when the runtime config
 * enables the auth fake, starts the session view model and registers the messaging token whenever
 * the signed-in uid changes. It then shows either the sign-in screen or a navigation host of home,
 * create, join, profile and planning routes. A dinner id carried by a notification intent is kept
 * in observable state, set in onCreate and onNewIntent, and cleared by the root after it navigates
 * to that dinner's planning route. Notification permission requests are bridged from the activity
 * result API into a suspending call.
 */
package com.daldatix.app.android

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.content.ContextCompat
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.repository.AccountRepository
import com.daldatix.app.domain.repository.AuthRepository
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.services.NotificationAuthorizing
import com.daldatix.app.domain.usecase.MenuTextRecognizer
import com.daldatix.app.feature.auth.AuthScreen
import com.daldatix.app.feature.auth.AuthViewModel
import com.daldatix.app.feature.auth.SessionViewModel
import com.daldatix.app.feature.auth.authErrorCopy
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

/**
 * The injected fields are populated during super.onCreate, so they are only read after that call
 * and are passed into the composition as plain arguments.
 */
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
     * Held as Compose state so that a new value assigned in onNewIntent recomposes the root with
     * the new id; null means there is no dinner to open.
     */
    private var pendingNotificationDinnerId by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captures the id when the activity is first launched from a notification; a cold start
        // with no such extra leaves it null.
        pendingNotificationDinnerId = intent.notificationDinnerId()
        setContent {
            val runtimeConfig = UiTestRuntimeConfig.fromIntent(intent)
            val baseContext = LocalContext.current
            // Keyed on the base context and the locale tag, so the configuration context is
            // rebuilt only when one of them changes, not on every recomposition.
            val localizedContext = remember(baseContext, runtimeConfig.localeTag) {
                baseContext.withUiTestLocale(runtimeConfig.localeTag)
            }
            // Everything below resolves resources through this context and so uses the UI test
            // locale.
            // The localized context is no activity, so the activity's result registry is handed on
            // beside it for the permission and document launchers.
            CompositionLocalProvider(
                LocalContext provides localizedContext,
                LocalActivityResultRegistryOwner provides this,
            ) {
                PopTheme {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .then(
                                if (runtimeConfig.useAuthFake) {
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
                            config = runtimeConfig,
                            activity = this,
                            authRepository = authRepository,
                            accountRepository = accountRepository,
                            dinnerRepository = dinnerRepository,
                            onboardingRepository = firstDinnerOnboardingRepository,
                            userProfileRepository = userProfileRepository,
                            recognizer = menuTextRecognizer,
                            registrar = fcmTokenRegistrar,
                            auth = firebaseAuth,
                            notificationDinnerId = pendingNotificationDinnerId,
                            onNotificationDinnerIdConsumed = { pendingNotificationDinnerId = null },
                        )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent see the newest one instead of
        // the launch intent.
        setIntent(intent)
        pendingNotificationDinnerId = intent.notificationDinnerId()
    }
}

/**
 * Missing, empty or whitespace-only extras yield null; for example "  abc " becomes "abc" and "
 * " becomes null.
 */
private fun Intent.notificationDinnerId(): String? =
    getStringExtra(NotificationIntentKeys.DINNER_ID)?.trim()?.takeIf(String::isNotEmpty)

private object NotificationIntentKeys {
    const val DINNER_ID = "com.daldatix.app.android.extra.NOTIFICATION_DINNER_ID"
}

/**
 * A null or blank tag returns the receiver unchanged. Otherwise the current configuration is
 * copied, its locale list is replaced by the single requested locale, and a new context built from
 * that copy is returned, leaving the receiver's own resources untouched.
 */
private fun Context.withUiTestLocale(localeTag: String?): Context {
    if (localeTag.isNullOrBlank()) return this
    val locale = Locale.forLanguageTag(localeTag)
    val configuration = Configuration(resources.configuration)
    configuration.setLocales(LocaleList(locale))
    return createConfigurationContext(configuration)
}

@Composable
private fun SekRoot(
    config: UiTestRuntimeConfig,
    activity: ComponentActivity,
    authRepository: AuthRepository,
    accountRepository: AccountRepository,
    dinnerRepository: DinnerRepository,
    onboardingRepository: FirstDinnerOnboardingRepository,
    userProfileRepository: UserProfileRepository,
    recognizer: MenuTextRecognizer,
    registrar: FcmTokenRegistrar,
    auth: FirebaseAuth,
    notificationDinnerId: String?,
    onNotificationDinnerIdConsumed: () -> Unit,
) {
    // With the auth fake enabled, UI tests replace the real dependencies with the test graph.
    val uiTestGraph = remember(config.useAuthFake, config.firstDinnerOnboarding) {
        // The graph exists only when useAuthFake is true; otherwise it is null and each active
        // dependency below falls back to the injected one. Being keyed on firstDinnerOnboarding as
        // well, a change to that setting rebuilds the graph.
        config.takeIf(UiTestRuntimeConfig::useAuthFake)?.let(::UiTestRuntimeGraph)
    }
    val activeAuthRepository = uiTestGraph?.authRepository ?: authRepository
    val activeAccountRepository = uiTestGraph?.accountRepository ?: accountRepository
    val activeDinnerRepository = uiTestGraph?.dinnerRepository ?: dinnerRepository
    val activeOnboardingRepository = uiTestGraph?.firstDinnerOnboardingRepository ?: onboardingRepository
    val activeUserProfileRepository = uiTestGraph?.userProfileRepository ?: userProfileRepository
    // Nothing injected backs this one, so outside the test graph it is null and the planning
    // destination receives null.
    val activeSavedRestaurantRepository = uiTestGraph?.savedRestaurantRepository
    val activeRecognizer = uiTestGraph?.menuTextRecognizer ?: recognizer
    // Remembered in the composition rather than obtained from a view model store, so it lives only
    // while this composition holds these keys; new repositories create a new instance, which the
    // effect below starts again.
    val sessionViewModel = remember(
        config.useAuthFake,
        activeAuthRepository,
        activeUserProfileRepository,
    ) {
        SessionViewModel(
            authRepository = activeAuthRepository,
            userProfileRepository = activeUserProfileRepository,
            currentFcmToken = {
                if (config.useAuthFake) null else FirebaseMessaging.getInstance().token.await()
            },
        )
    }
    val state by sessionViewModel.state.collectAsState()
    val scope = rememberCoroutineScope()
    val navController = rememberNavController()
    val notificationAuthorizing = uiTestGraph?.notificationAuthorizing ?: rememberNotificationAuthorizing()
    val providerErrorCopy = LocalContext.current.authProviderErrorCopy()
    // Keyed on the instance, so start runs once per created view model.
    LaunchedEffect(sessionViewModel) {
        sessionViewModel.start()
    }

    val currentUser = state.currentUser
    // Reruns whenever the uid changes, including sign-out, when the registrar is called with a
    // null uid; under the fake nothing is registered.
    LaunchedEffect(currentUser?.uid, registrar) {
        if (!config.useAuthFake) {
            registrar.registerCurrentToken(
                uid = currentUser?.uid,
                currentToken = { FirebaseMessaging.getInstance().token.await() },
            )
        }
    }

    if (currentUser == null) {
        // Also keyed on the provider error copy, so a change in that copy rebuilds the view model
        // together with its sign-in providers.
        val authViewModel = remember(config.useAuthFake, activeAuthRepository, providerErrorCopy) {
            if (config.useAuthFake) {
                // The fake path passes fixed tokens straight to the active repository, which here
                // is the test graph's repository.
                AuthViewModel(
                    signInWithApple = {
                        activeAuthRepository.signInWithApple(
                            idToken = "uitest-apple-id-token",
                            rawNonce = "uitest-nonce",
                        )
                    },
                    signInWithGoogle = {
                        activeAuthRepository.signInWithGoogle(idToken = "uitest-google-id-token")
                    },
                )
            } else {
                // Real path: the Google launcher gets an id token through Credential Manager and
                // hands it to the auth repository, while Apple sign-in goes through the Firebase
                // OAuth client; each needs the activity to show its UI.
                val googleIdTokenProvider = CredentialManagerGoogleIdTokenProvider(
                    activity = activity,
                    webClientId = activity.googleWebClientId(),
                    errorCopy = providerErrorCopy,
                )
                val appleOAuthClient = FirebaseAppleOAuthClient(
                    activity = activity,
                    auth = auth,
                    errorCopy = providerErrorCopy,
                )
                val googleSignInLauncher = GoogleSignInLauncher(
                    authRepository = activeAuthRepository,
                    idTokenProvider = googleIdTokenProvider,
                    errorCopy = providerErrorCopy,
                )
                val appleSignInLauncher = AppleSignInLauncher(appleOAuthClient)
                AuthViewModel(
                    signInWithApple = { appleSignInLauncher.signIn() },
                    signInWithGoogle = { googleSignInLauncher.signIn() },
                )
            }
        }
        // Reassigned on every recomposition so the error copy follows the current resources and
        // locale.
        authViewModel.errorCopy = authErrorCopy()
        val authState by authViewModel.state.collectAsState()
        AuthScreen(
            state = authState,
            onAppleSignIn = { scope.launch { runAppleSignIn(authViewModel) } },
            onGoogleSignIn = { scope.launch { runGoogleSignIn(authViewModel) } },
            modifier = Modifier.testTag("root.auth"),
        )
    } else {
        // Opens the dinner referenced by a notification once, then reports it as consumed.
        LaunchedEffect(currentUser.uid, notificationDinnerId) {
            // A null or blank id returns without consuming, so the state stays as it is. The id is
            // URL-encoded so characters such as "/" cannot break the route, for example "a/b"
            // becomes "planning/a%2Fb".
            val dinnerId = notificationDinnerId?.takeIf(String::isNotBlank) ?: return@LaunchedEffect
            navController.navigate("planning/${Uri.encode(dinnerId)}") {
                // If that planning entry is already on top of the back stack, no duplicate copy is
                // pushed.
                launchSingleTop = true
            }
            // Consuming clears the activity state; that change re-keys this effect, which then
            // returns early because the id is null.
            onNotificationDinnerIdConsumed()
        }
        // The host exists only while someone is signed in; once the user becomes null the auth
        // screen replaces it.
        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = Modifier.testTag("root.home"),
        ) {
            composable("home") {
                // Each destination helper returns a composable lambda that is invoked with this
                // route's content scope and back stack entry.
                SekRootHomeContent(
                    currentUser = currentUser,
                    navController = navController,
                    coroutineScope = scope,
                    sessionViewModel = sessionViewModel,
                    activeDinnerRepository = activeDinnerRepository,
                    activeUserProfileRepository = activeUserProfileRepository,
                    notificationAuthorizing = notificationAuthorizing,
                    activeFirstDinnerOnboardingRepository = activeOnboardingRepository,
                )(this, it)
            }
            composable(
                route = "create?entry={entry}",
                arguments = listOf(
                    navArgument("entry") {
                        // Navigating to plain "create" yields entry "normal".
                        defaultValue = "normal"
                    },
                ),
            ) {
                CreateRouteContent(
                    activeDinnerRepository = activeDinnerRepository,
                    navController = navController,
                )(this, it)
            }
            composable("join") {
                JoinDinnerDestination(activeDinnerRepository, navController, config)(this, it)
            }
            composable("profile") {
                ProfileDestination(
                    currentUser = currentUser,
                    activeUserProfileRepository = activeUserProfileRepository,
                    activeAccountRepository = activeAccountRepository,
                    navController = navController,
                )(this, it)
            }
            composable(
                route = "planning/{dinnerId}?firstDinnerGuide={firstDinnerGuide}",
                arguments = listOf(
                    navArgument("dinnerId") { type = NavType.StringType },
                    navArgument("firstDinnerGuide") {
                        // The default is the string "false", not a boolean type, so routes that
                        // pass only a dinner id, such as the notification navigation, get "false".
                        defaultValue = "false"
                    },
                ),
            ) {
                SekRootDestinationContent(
                    runtimeConfig = config,
                    activeDinnerRepository = activeDinnerRepository,
                    activeSavedRestaurantRepository = activeSavedRestaurantRepository,
                    currentUser = currentUser,
                    navController = navController,
                    coroutineScope = scope,
                    activeFirstDinnerOnboardingRepository = activeOnboardingRepository,
                    activeMenuTextRecognizer = activeRecognizer,
                    activeUserProfileRepository = activeUserProfileRepository,
                    uiTestGraph = uiTestGraph,
                    activeAuthRepository = activeAuthRepository,
                )(this, it)
            }
        }
    }
}

@Composable
private fun rememberNotificationAuthorizing(): NotificationAuthorizing {
    val context = LocalContext.current
    // Holds the one caller currently suspended on the permission dialog, or null when no request
    // is in flight.
    val pendingResult = remember { mutableStateOf<CancellableContinuation<Boolean>?>(null) }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        pendingResult.value?.resume(isGranted)
        pendingResult.value = null
    }

    // Keyed on the context and the launcher, so callers keep the same instance across
    // recompositions.
    return remember(context, permissionLauncher) {
        object : NotificationAuthorizing {
            override suspend fun requestAuthorization(): Boolean {
                // Below Android 13 notifications need no runtime permission, so authorization is
                // reported as granted without asking.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
                if (
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.POST_NOTIFICATIONS,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    return true
                }

                // Only one permission request may be pending; a concurrent request is answered with false.
                return suspendCancellableCoroutine { continuation ->
                    if (pendingResult.value != null) {
                        continuation.resume(false)
                        return@suspendCancellableCoroutine
                    }
                    pendingResult.value = continuation
                    // The slot is cleared only if it still holds this continuation, so cancelling
                    // a stale caller cannot wipe out a newer request.
                    continuation.invokeOnCancellation {
                        if (pendingResult.value === continuation) pendingResult.value = null
                    }
                    // Launched only after the continuation is stored, so the result callback
                    // always finds the caller it must resume.
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }
}
