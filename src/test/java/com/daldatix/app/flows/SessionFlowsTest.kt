package com.daldatix.app.flows

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.daldatix.app.android.MainActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionFlowsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    @Test
    fun signInWithGoogleShowsTheSignedInUsersHome() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        assertEquals("ann@example.com", FirebaseAuth.getInstance().currentUser?.email)
        compose.waitForText("No dinners yet")
    }
}
