/*
 * Holds the UI-test launch settings. fromIntent reads the four extras, with the two flags
 * defaulting to false, and passes them to fromLaunchExtras. That function keeps the scan payload,
 * the locale tag and the onboarding flag only when the auth fake is enabled.
 */
package com.daldatix.app.android

import android.content.Intent

data class UiTestRuntimeConfig(
    val useAuthFake: Boolean,
    val scanPayload: String? = null,
    val localeTag: String? = null,
    val firstDinnerOnboarding: Boolean = false,
) {
    companion object {
        /**
         * fromIntent looks up each extra under exactly these keys.
         */
        const val AuthFakeExtra = "com.daldatix.app.android.extra.UITEST_AUTH_FAKE"
        const val ScanPayloadExtra = "com.daldatix.app.android.extra.UITEST_SCAN_PAYLOAD"
        const val LocaleTagExtra = "com.daldatix.app.android.extra.UITEST_LOCALE_TAG"
        const val FirstDinnerOnboardingExtra = "com.daldatix.app.android.extra.UITEST_FIRST_DINNER_ONBOARDING"

        /**
         * Builds a config from the auth flag alone; the other fields keep their defaults of null
         * and false.
         */
        fun fromAuthFakeExtra(enabled: Boolean): UiTestRuntimeConfig =
            UiTestRuntimeConfig(useAuthFake = enabled)

        fun fromLaunchExtras(
            useAuthFake: Boolean,
            scanPayload: String?,
            localeTag: String?,
            firstDinnerOnboarding: Boolean = false,
        ): UiTestRuntimeConfig =
            UiTestRuntimeConfig(
                useAuthFake = useAuthFake,
                scanPayload = scanPayload.takeIf { useAuthFake },
                localeTag = localeTag.takeIf { useAuthFake },
                firstDinnerOnboarding = useAuthFake && firstDinnerOnboarding,
            )

        fun fromIntent(intent: Intent): UiTestRuntimeConfig =
            fromLaunchExtras(
                useAuthFake = intent.getBooleanExtra(AuthFakeExtra, false),
                scanPayload = intent.getStringExtra(ScanPayloadExtra),
                localeTag = intent.getStringExtra(LocaleTagExtra),
                firstDinnerOnboarding = intent.getBooleanExtra(FirstDinnerOnboardingExtra, false),
            )
    }
}
