/*
 * Covers sign-in, sign-out, the notification permission request, profile bank details and account
 * deletion through the real activity. The account that a sign-in yields is set through the system
 * properties google.account and apple.account, which two tests set before clicking. Results are
 * checked in FirebaseAuth and in the user's document, which has the email as its id; userDoc reads
 * that document from the finished task.
 */
package com.daldatix.app.flows

import android.Manifest
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.daldatix.app.android.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionFlowsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    private val auth
        get() = FirebaseAuth.getInstance()

    private fun userDoc(uid: String) =
        FirebaseFirestore.getInstance().collection("users").document(uid).get().result

    @Test
    fun signInWithGoogleShowsHomeAndRegistersThePushToken() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.waitForText("No dinners yet")
        assertEquals("ann@example.com", auth.currentUser?.email)
        // The device's messaging token must appear as a key in the fcmTokens map; waitUntil polls
        // for up to five seconds for that write.
        val token = FirebaseMessaging.getInstance().token.result
        compose.waitUntil(5_000) {
            (userDoc("ann@example.com").data?.get("fcmTokens") as? Map<*, *>)?.containsKey(token) ==
                true
        }
    }

    @Test
    fun aClosedAccountPickerLeavesTheSignInScreenWithoutAnError() {
        System.setProperty("google.account", "")
        compose.onNodeWithText("Sign in with Google").performClick()
        compose.waitForIdle()
        assertNull(auth.currentUser)
        compose.onNodeWithText("Sign in with Apple").assertExists()
        compose.onNodeWithTag("auth.errorMessage").assertDoesNotExist()
    }

    @Test
    fun signInWithAppleThenSignOutReturnsToSignIn() {
        System.setProperty("apple.account", "Bea Apple <bea@example.com>")
        compose.onNodeWithText("Sign in with Apple").performClick()
        compose.waitForText("Dinners")
        // The Apple account's uid is also its email.
        assertEquals("bea@example.com", auth.currentUser?.uid)
        val token = FirebaseMessaging.getInstance().token.result
        compose.waitUntil(5_000) {
            (userDoc("bea@example.com").data?.get("fcmTokens") as? Map<*, *>)?.containsKey(token) ==
                true
        }
        compose.clickTag("home.signOutButton")
        compose.waitForText("Sign in with Apple")
        assertNull(auth.currentUser)
        // Sign-out must leave fcmTokens as an empty map; a missing field would read as null and
        // fail this check.
        assertEquals(emptyMap<String, Any>(), userDoc("bea@example.com").data?.get("fcmTokens"))
    }

    @Test
    fun homeAsksForNotificationPermission() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.waitUntil(5_000) {
            // Robolectric's shadow records the last permission request, and the wait holds until
            // that request includes POST_NOTIFICATIONS.
            shadowOf(compose.activity)
                .lastRequestedPermission
                ?.requestedPermissions
                ?.contains(Manifest.permission.POST_NOTIFICATIONS) == true
        }
    }

    @Test
    fun profileBankDetailsAreStoredAndShownAgain() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.clickTag("home.profileButton")
        compose.waitForTag("profile.accountNumberField")
        // Save stays disabled until the fields are filled.
        compose.onNodeWithTag("profile.saveButton").assertIsNotEnabled()
        compose.onNodeWithTag("profile.accountNumberField").performTextInput("12-3456-7890123-00")
        compose.onNodeWithTag("profile.accountNameField").performTextInput("Kiwi Bank")
        compose.clickTag("profile.saveButton")
        compose.waitForText("Dinners")
        // The account-name field is stored as bankName.
        assertEquals("Kiwi Bank", userDoc("ann@example.com").data?.get("bankName"))
        compose.clickTag("home.profileButton")
        // Reopening the profile must show the stored number, read back from the store.
        compose.waitForText("12-3456-7890123-00")
    }

    @Test
    fun deletingTheAccountRemovesItsDataAndSignsOut() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.clickTag("home.profileButton")
        compose.clickTag("profile.deleteAccountButton")
        compose.clickTag("profile.deleteAccountConfirm")
        compose.waitForText("Sign in with Google")
        assertNull(auth.currentUser)
        // Deletion removes the user document itself, not just its fields.
        assertTrue(!userDoc("ann@example.com").exists())
    }
}
