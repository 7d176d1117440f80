package com.daldatix.app.flows

import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.rules.ExternalResource

/** Each test starts on empty servers with nobody signed in, as a new install would. */
class FreshServers : ExternalResource() {
    override fun before() {
        FirebaseFirestore.reset()
        FirebaseAuth.reset()
        listOf("google.account", "apple.account", "camera.image").forEach(System::clearProperty)
    }
}

fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) =
    waitFor("text $text", timeoutMillis) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForTag(tag: String, timeoutMillis: Long = 10_000) =
    waitFor("tag $tag", timeoutMillis) { onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }

/** Waits for [condition]; on timeout the screen's nodes are part of the failure. */
fun ComposeTestRule.waitFor(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    try {
        waitUntil(timeoutMillis, condition)
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("No $what on the screen:\n" + onRoot(useUnmergedTree = true).printToString(), e)
    }
}

fun ComposeTestRule.clickTag(tag: String) {
    waitForTag(tag)
    onNodeWithTag(tag).performClickSafely()
    waitForIdle()
}

fun androidx.compose.ui.test.SemanticsNodeInteraction.performClickSafely() {
    runCatching { performScrollTo() }
    performClick()
}

fun ComposeTestRule.signInWithGoogle(account: String) {
    System.setProperty("google.account", account)
    onNodeWithText("Sign in with Google").performClick()
    waitForText("Dinners")
}
