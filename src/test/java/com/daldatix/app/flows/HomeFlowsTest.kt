/*
 * Home screen flows on Robolectric with native graphics. Dinners are listed with hidden ones left
 * out, the first-dinner offer is taken or skipped, and a second account joins by a typed link or a
 * scanned QR code. State is set up through the UI helpers, sometimes adjusted directly in
 * Firestore, then checked on screen or in stored documents. Activity recreation stands in for
 * reopening the app, so later screens reload stored state.
 */
package com.daldatix.app.flows

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.daldatix.app.android.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, which the generated QR bitmaps need.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeFlowsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    private val store
        get() = FirebaseFirestore.getInstance()

    @Test
    fun myDinnersAreListedWithoutHiddenOnesAndARowOpensItsDinner() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.createDinner("Friday ramen")
        compose.clickTag("planning.back")
        compose.createDinner("Sunday roast")
        compose.clickTag("planning.back")
        // Finds the roast by title, since two dinners exist here.
        val roast =
            store
                .collection("dinners")
                .get()
                .result
                .documents
                .first { it.data?.get("title") == "Sunday roast" }
                .id
        // Hides the roast by writing Ann's hiddenDinners directly. Recreating the activity then
        // reloads home with it hidden.
        store
            .collection("users")
            .document("ann@example.com")
            .update(mapOf("hiddenDinners" to listOf(roast)))
        compose.activityRule.scenario.recreate()
        compose.waitForText("Friday ramen")
        compose.onNodeWithText("Sunday roast").assertDoesNotExist()
        compose.onNodeWithText("Friday ramen").assertExists()
        val ramen =
            store
                .collection("dinners")
                .get()
                .result
                .documents
                .first { it.data?.get("title") == "Friday ramen" }
                .id
        compose.clickTag("home.dinner.$ramen")
        compose.waitForTag("planning.title")
    }

    @Test
    fun firstDinnerSetupCreatesADinnerThatOpensWithTheGuide() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.onNodeWithText("Set up my first dinner").assertExists()
        compose.onNodeWithText("Set up my first dinner").performClickSafely()
        compose.waitForTag("create.firstDinner.hint")
        // Submit stays disabled until a title is entered.
        compose.onNodeWithTag("create.submitButton").assertIsNotEnabled()
        compose.onNodeWithTag("create.titleField").performTextInput("First one")
        compose.clickTag("create.submitButton")
        compose.waitForTag("firstDinnerGuide.card")
    }

    @Test
    fun skippingTheFirstDinnerOfferRemembersIt() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.clickTag("home.firstDinner.skipButton")
        compose.waitFor("the offer to go") {
            compose.onAllNodesWithText("Set up my first dinner").fetchSemanticsNodes().isEmpty()
        }
        // The skip must survive recreation, so it is stored rather than kept in memory.
        compose.activityRule.scenario.recreate()
        compose.waitForText("No dinners yet")
        compose.onNodeWithText("Set up my first dinner").assertDoesNotExist()
    }

    @Test
    fun aSecondAccountJoinsByTheInviteLinkAfterABadLinkAndAWrongToken() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        val link = compose.createDinner("Friday ramen")
        compose.switchTo("Bob Diner <bob@example.com>")
        compose.clickTag("home.joinButton")
        // A malformed link and a wrong token both show the same message. Only the real link joins.
        compose.onNodeWithTag("join.linkField").performTextInput("not a link")
        compose.clickTag("join.submitButton")
        compose.waitForText("That doesn't look like an invite link.")
        compose
            .onNodeWithTag("join.linkField")
            .performTextReplacement(link.substringBefore("?t=") + "?t=wrong")
        compose.clickTag("join.submitButton")
        compose.waitForText("That doesn't look like an invite link.")
        compose.onNodeWithTag("join.linkField").performTextReplacement(link)
        compose.clickTag("join.submitButton")
        compose.waitForText("Friday ramen")
        assertEquals(
            listOf("ann@example.com", "bob@example.com"),
            store.collection("dinners").get().result.documents.single().data?.get("memberUids"),
        )
    }

    @Test
    fun aSecondAccountJoinsByScanningTheInviteQrCode() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        val link = compose.createDinner("Friday ramen")
        compose.switchTo("Bob Diner <bob@example.com>")
        // A menu's QR code comes into view first: the scanner passes it over and reads on.
        System.setProperty("camera.image", qrImage("https://menu.example/dishes").path)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Reports a camera on the device, alongside the granted permission.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        compose.clickTag("home.joinButton")
        compose.clickTag("join.scanButton")
        System.setProperty("camera.image", qrImage(link).path)
        // Allows 20 seconds for the scan to read both images and join.
        compose.waitForText("Friday ramen", timeoutMillis = 20_000)
        assertEquals(
            2,
            (store.collection("dinners").get().result.documents.single().data?.get("memberUids")
                    as List<*>)
                .size,
        )
    }

    /**
     * zxing encodes the text into a 400×400 matrix. Each set cell is drawn black and every other
     * cell white, and the bitmap is saved as a temporary PNG.
     */
    private fun qrImage(text: String): File {
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        for (x in 0 until 400) for (y in 0 until 400) bitmap.setPixel(
            x,
            y,
            if (matrix[x, y]) Color.BLACK else Color.WHITE,
        )
        return File.createTempFile("invite", ".png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
