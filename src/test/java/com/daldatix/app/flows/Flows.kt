/*
 * Shared helpers for the flow tests. A rule resets servers and test properties. Wait helpers print
 * the semantics tree when they time out. Click helpers scroll first and settle afterwards.
 * Firestore readers assume exactly one dinner exists. Composite steps create a dinner, join one
 * and switch accounts. A journey usually chains signInWithGoogle, createDinner, switchTo and
 * joinByLink, which leaves a known account on a known screen.
 */
package com.daldatix.app.flows

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.rules.ExternalResource

/** Each test starts on empty servers with nobody signed in, as a new install would. */
class FreshServers : ExternalResource() {
    /**
     * Clears the properties that tests set to choose a sign-in account or camera image, so none
     * carries into the next test.
     */
    override fun before() {
        FirebaseFirestore.reset()
        FirebaseAuth.reset()
        listOf("google.account", "apple.account", "camera.image").forEach(System::clearProperty)
    }
}

fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) =
    waitFor("text $text", timeoutMillis) {
        // Substring match, so text inside a longer label, such as "Bob Diner: NZ$60.00", also
        // counts.
        onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

fun ComposeTestRule.waitForTag(tag: String, timeoutMillis: Long = 10_000) =
    waitFor("tag $tag", timeoutMillis) {
        onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    }

/** Waits for [condition]; on timeout the screen's nodes are part of the failure. */
fun ComposeTestRule.waitFor(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    try {
        waitUntil(timeoutMillis, condition)
    } catch (e: ComposeTimeoutException) {
        throw AssertionError(
            "No $what on the screen:\n" + onRoot(useUnmergedTree = true).printToString(),
            e,
        )
    }
}

fun ComposeTestRule.clickTag(tag: String) {
    // Waits for the tag first, so clicks on screens still loading do not fail at once.
    waitForTag(tag)
    onNodeWithTag(tag).performClickSafely()
    // Waits for idle so the click's effects settle before the next step runs.
    waitForIdle()
}

fun androidx.compose.ui.test.SemanticsNodeInteraction.performClickSafely() {
    // Scrolling fails for nodes outside a scrollable container. That failure is ignored and the
    // click goes ahead.
    runCatching { performScrollTo() }
    performClick()
}

fun ComposeTestRule.signInWithGoogle(account: String) {
    // The google.account property selects the account that sign-in uses. Waiting for "Dinners"
    // confirms home is reached.
    System.setProperty("google.account", account)
    onNodeWithText("Sign in with Google").performClick()
    waitForText("Dinners")
}

/** The one dinner on the server, and one of its collections. */
fun onlyDinner() =
    FirebaseFirestore.getInstance().collection("dinners").get().result.documents.single()

/**
 * Documents of a subcollection of the only dinner. Fails if there is not exactly one dinner.
 */
fun dinnerCollection(name: String) =
    FirebaseFirestore.getInstance()
        .collection("dinners")
        .document(onlyDinner().id)
        .collection(name)
        .get()
        .result
        .documents

/**
 * Throws if no attendee has that uid. The tests use email addresses as uids.
 */
fun attendeeId(uid: String) = dinnerCollection("attendees").first { it.data?.get("uid") == uid }.id

/** Creates a dinner from home and returns its invite link; its planning screen stays open. */
fun ComposeTestRule.createDinner(title: String): String {
    clickTag("home.createButton")
    onNodeWithTag("create.titleField").performTextInput(title)
    clickTag("create.submitButton")
    waitForTag("planning.invite.link")
    // Reads the link from the node's semantics text, which must hold exactly one entry.
    return onNodeWithTag("planning.invite.link")
        .fetchSemanticsNode()
        .config[SemanticsProperties.Text]
        .single()
        .text
}

/** Ann creates a dinner and Bob joins it by its link; Bob is left signed in on home. */
fun ComposeTestRule.dinnerOfAnnJoinedByBob(title: String) {
    // Ann's account creates the dinner. Bob then signs in and joins with its link.
    signInWithGoogle("Ann Diner <ann@example.com>")
    val link = createDinner(title)
    switchTo("Bob Diner <bob@example.com>")
    joinByLink(link)
}

/** Joins from home by a typed invite link. */
fun ComposeTestRule.joinByLink(link: String) {
    // Clicks join from home, types the link and submits it.
    clickTag("home.joinButton")
    onNodeWithTag("join.linkField").performTextInput(link)
    clickTag("join.submitButton")
}

/** Signs out (from a dinner's screen or home) and signs in as [account]. */
fun ComposeTestRule.switchTo(account: String) {
    // If a dinner's screen is showing, goes back to home first, where the sign-out button is.
    if (onAllNodes(hasTestTag("planning.back")).fetchSemanticsNodes().isNotEmpty())
        clickTag("planning.back")
    clickTag("home.signOutButton")
    waitForText("Sign in with Google")
    signInWithGoogle(account)
}
