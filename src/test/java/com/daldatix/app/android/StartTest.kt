/*
 * Launches MainActivity through its Compose rule and checks that both sign-in buttons are shown.
 * FreshServers is the outer rule, so it wraps the activity rule: it starts before the activity
 * launches and finishes after the activity closes.
 */
package com.daldatix.app.android

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.daldatix.app.flows.FreshServers
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    @Test
    fun theAppStartsThroughHiltOnTheSignInScreen() {
        compose.onNodeWithText("Sign in with Apple").assertIsDisplayed()
        compose.onNodeWithText("Sign in with Google").assertIsDisplayed()
    }
}
