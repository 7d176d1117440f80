/*
 * Bundles the fake repositories and services for a UI-test run into one constructor, with every
 * parameter defaulting to a fake. Defaults are evaluated in order, so the default account
 * repository wraps the same auth repository instance. The default dinner repository receives the
 * config's onboarding flag.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import com.daldatix.app.domain.services.NotificationAuthorizing
import com.daldatix.app.domain.usecase.MenuTextRecognizer
import com.daldatix.app.domain.usecase.ReceiptProofUploader
import com.daldatix.app.domain.usecase.ReceiptTextRecognizer

class UiTestRuntimeGraph(
    config: UiTestRuntimeConfig = UiTestRuntimeConfig(useAuthFake = true),
    val authRepository: UiTestAuthRepository = UiTestAuthRepository(),
    val accountRepository: UiTestAccountRepository = UiTestAccountRepository(authRepository),
    val dinnerRepository: UiTestDinnerRepository = UiTestDinnerRepository(config.firstDinnerOnboarding),
    val userProfileRepository: UiTestUserProfileRepository = UiTestUserProfileRepository(),
    val firstDinnerOnboardingRepository: FirstDinnerOnboardingRepository = UiTestFirstDinnerOnboardingRepository(),
    val savedRestaurantRepository: UiTestSavedRestaurantRepository = UiTestSavedRestaurantRepository(),
    val restaurantPlaceSearchRepository: UiTestRestaurantPlaceSearchRepository = UiTestRestaurantPlaceSearchRepository(),
    val menuTextRecognizer: MenuTextRecognizer = UiTestMenuTextRecognizer,
    val receiptProofUploader: ReceiptProofUploader = UiTestReceiptProofUploader,
    val receiptTextRecognizer: ReceiptTextRecognizer = UiTestReceiptTextRecognizer,
    val notificationAuthorizing: NotificationAuthorizing = UiTestNotificationAuthorizer,
)
