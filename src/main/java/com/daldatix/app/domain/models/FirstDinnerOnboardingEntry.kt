/*
 * Tells an ordinary dinner creation apart from the guided first-dinner setup path.
 */
package com.daldatix.app.domain.models

enum class FirstDinnerOnboardingEntry {
    NORMAL_CREATE,
    FIRST_DINNER_SETUP
}
