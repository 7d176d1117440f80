package com.daldatix.app.flows

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import com.daldatix.app.android.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFlowsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    @Test
    fun aCreatedDinnerOpensItsPlanning() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.clickTag("home.createButton")
        compose.onNodeWithTag("create.titleField").performTextInput("Friday ramen")
        compose.clickTag("create.submitButton")
        compose.waitForTag("planning.title")
        compose.waitForText("Friday ramen")
        println("BODY DONE")
    }
}
