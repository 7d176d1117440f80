/*
 * Launches MainActivity with intent extras keyed by UiTestRuntimeConfig and checks the resulting
 * behaviour. The first test signs in through the fake, which must leave FirebaseAuth without a
 * user. It then opens a seeded dinner and joins another one from the scan payload extra. The
 * second test starts on the first-dinner offer.
 */
package com.daldatix.app.flows

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.daldatix.app.android.MainActivity
import com.daldatix.app.android.UiTestRuntimeConfig
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own UI-test mode: launch extras switch it onto its fakes. */
@RunWith(RobolectricTestRunner::class)
class UiTestModeTest {
    private val compose = createEmptyComposeRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    private fun launch(vararg extras: Pair<String, Any>): ActivityScenario<MainActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // Booleans go in as booleans and every other value as its string, so 5 would arrive as
        // "5".
        extras.forEach { (key, value) ->
            if (value is Boolean) intent.putExtra(key, value)
            else intent.putExtra(key, value.toString())
        }
        // The tests close the scenario with use, so the activity is destroyed before the next
        // test.
        return ActivityScenario.launch(intent)
    }

    @Test
    fun theFakeSignsInShowsTheSeededDinnersOpensOneAndJoinsByTheScanPayload() {
        launch(
                UiTestRuntimeConfig.AuthFakeExtra to true,
                UiTestRuntimeConfig.ScanPayloadExtra to
                    "https://dinners.example/d/uitest-joined?t=tok-joined",
                UiTestRuntimeConfig.LocaleTagExtra to "en-NZ",
            )
            .use {
                compose.onNodeWithText("Sign in with Google").performClick()
                compose.waitForText("Friday Ramen")
                assertNull(FirebaseAuth.getInstance().currentUser)
                // uitest-d1 is a seeded dinner's id; its planning screen must list Ramen Bar.
                compose.clickTag("home.dinner.uitest-d1")
                compose.waitForTag("planning.places")
                compose.waitForText("Ramen Bar")
                compose.clickTag("planning.back")
                compose.clickTag("home.joinButton")
                // The scan button joins by the payload extra's dinner, uitest-joined, whose title
                // must then show.
                compose.clickTag("join.scanButton")
                compose.waitForText("Joined Dinner")
            }
    }

    @Test
    fun theFirstDinnerExtraStartsOnTheEmptyListWithTheOffer() {
        launch(
                UiTestRuntimeConfig.AuthFakeExtra to true,
                UiTestRuntimeConfig.FirstDinnerOnboardingExtra to true,
            )
            .use {
                compose.onNodeWithText("Sign in with Apple").performClick()
                compose.waitForText("Set up my first dinner")
            }
    }
}
