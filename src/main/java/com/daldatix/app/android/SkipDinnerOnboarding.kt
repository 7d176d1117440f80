/*
 * Suspends the caller until the home model's skipFirstDinnerOnboarding call returns.
 */
package com.daldatix.app.android

import com.daldatix.app.feature.home.HomeViewModel

internal suspend fun skipDinnerOnboarding(model: HomeViewModel) {
    model.skipFirstDinnerOnboarding()
}
