/*
 * Robolectric flow tests drive MainActivity through Compose, on servers reset before each test.
 * BillFlowsTest covers orders, dependents, the split setup and a quick-receipt photo.
 * SettleFlowsTest covers settling up, marking and confirming a transfer, reopening, and leaving or
 * hiding a dinner. Setup goes through the shared UI helpers, with some state written straight to
 * Firestore. Results are checked by reading the stored documents back.
 */
package com.daldatix.app.flows

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.daldatix.app.android.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillFlowsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The reset rule runs outside the compose rule, so servers and properties are cleared before
     * MainActivity launches.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    /**
     * A getter rather than a stored field, so every read fetches the instance anew after the
     * reset.
     */
    private val store
        get() = FirebaseFirestore.getInstance()

    /** Ann's dinner with Bob in it, at the table; Ann is left on its screen. */
    private fun atTable() {
        compose.dinnerOfAnnJoinedByBob("Roast")
        compose.switchTo("Ann Diner <ann@example.com>")
        // The at-table status is written directly, skipping any UI step for moving the dinner to
        // the table.
        store.collection("dinners").document(onlyDinner().id).update(mapOf("status" to "at_table"))
        compose.clickTag("home.dinner.${onlyDinner().id}")
        // Waits until the bill section is shown, so the caller can start from it.
        compose.waitForTag("planning.bill")
    }

    @Test
    fun ordersAreAddedSharedEditedAndDeleted() {
        atTable()
        compose.clickTag("planning.order.add")
        compose.onNodeWithText("Dish name").performTextInput("Duck")
        compose.onNodeWithText("Price").performTextInput("60")
        compose.clickTag("order.submit")
        // Waits on the stored document, not the screen, so the assertions read the saved order.
        compose.waitFor("the order") { dinnerCollection("orderItems").size == 1 }
        val duck = dinnerCollection("orderItems").single()
        // A new dish is shared by both attendees unless changed.
        assertEquals(
            listOf(attendeeId("ann@example.com"), attendeeId("bob@example.com")).sorted(),
            (duck.data?.get("sharerAttendeeIds") as List<*>).map { it.toString() }.sorted(),
        )
        // "60" typed as the price is stored as 6000 cents, read back as a Long.
        assertEquals(6000L, duck.data?.get("priceCents"))
        compose.clickTag("planning.order.edit.${duck.id}")
        compose.onNodeWithText("Duck").performTextReplacement("Whole duck")
        compose.clickTag("order.submit")
        compose.waitFor("the edit") {
            dinnerCollection("orderItems").single().data?.get("name") == "Whole duck"
        }
        compose.clickTag("planning.order.delete.${duck.id}")
        compose.waitFor("the deletion") { dinnerCollection("orderItems").isEmpty() }
    }

    @Test
    fun dependentsAndTheSplitSetupAreSaved() {
        atTable()
        compose.clickTag("planning.addDependent")
        compose.onNodeWithTag("planning.dependent.name").performTextInput("Kid")
        compose.clickTag("planning.dependentDialog.confirm")
        compose.waitFor("the dependent") {
            dinnerCollection("attendees").any { it.data?.get("displayName") == "Kid" }
        }
        val kid = dinnerCollection("attendees").first { it.data?.get("displayName") == "Kid" }
        // A dependent added by Ann is stored as a child, with Ann's uid as guardian.
        assertEquals(
            listOf("dependent", "child", "ann@example.com"),
            listOf(kid.data?.get("type"), kid.data?.get("category"), kid.data?.get("guardianUid")),
        )
        compose.waitForTag("planning.dependent.remove.${kid.id}")
        compose.clickTag("planning.splitSetup")
        // The teen weight is set to 0.75 and a teen cap of "25" is entered. The cap is stored as
        // 2500 cents.
        compose.onNodeWithTag("planning.split.teen").performTextReplacement("0.75")
        compose.onNodeWithTag("planning.split.teenCap").performTextInput("25")
        compose.clickTag("planning.splitDialog.confirm")
        compose.waitFor("the split setup") { onlyDinner().data?.get("teenMaxPayCents") == 2500L }
        assertEquals(0.75, (onlyDinner().data?.get("categoryWeights") as Map<*, *>)["teen"])
        compose.clickTag("planning.dependent.remove.${kid.id}")
        compose.waitForText("Remove this guest?")
        // Cancelling the confirmation must leave the dependent in place.
        compose.clickTag("planning.removeDependentCancel")
        assertTrue(dinnerCollection("attendees").any { it.id == kid.id })
        // The second removal goes through the accessibility label, which covers that path too.
        compose.onNodeWithContentDescription("Remove guest: Kid").performClickSafely()
        compose.clickTag("planning.removeDependentConfirm")
        compose.waitFor("the removed dependent") {
            dinnerCollection("attendees").none { it.id == kid.id }
        }
    }

    @Test
    fun aReceiptPhotoSuggestsItsTotalWhichTheOrganizerAccepts() {
        atTable()
        compose.clickTag("billMode.quickReceipt")
        compose.waitFor("the quick receipt mode") {
            onlyDinner().data?.get("billEntryMode") == "quickReceipt"
        }
        // The camera.image property points the camera at the generated receipt. The reset rule
        // clears it for the next test.
        System.setProperty("camera.image", receiptImage().path)
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.CAMERA)
        compose.clickTag("quickReceipt.proof.add")
        compose.clickTag("quickReceipt.proof.cameraCapture")
        // Allows 30 seconds, instead of the default 10, for a total to be suggested from the
        // photo.
        compose.waitForTag("quickReceipt.ocr.useTotal", timeoutMillis = 30_000)
        // 4550 comes from "TOTAL 45.50", not from the subtotal or the card line.
        assertEquals(4550L, receipt()?.get("ocrCandidateTotalCents"))
        assertEquals(
            true,
            FirebaseStorage.getInstance()
                .bytesAt("dinners/${onlyDinner().id}/quickReceipt/current.jpg") != null,
        )
        // Accepting copies the suggested total into confirmedTotalCents. Clearing removes it
        // again.
        compose.clickTag("quickReceipt.ocr.useTotal")
        compose.waitFor("the accepted total") { receipt()?.get("confirmedTotalCents") == 4550L }
        compose.clickTag("quickReceipt.clear")
        compose.waitFor("the cleared total") { receipt()?.get("confirmedTotalCents") == null }
    }

    /**
     * Data of the dinner's quickReceipt/current document, or null if it is absent.
     */
    private fun receipt() =
        store
            .collection("dinners")
            .document(onlyDinner().id)
            .collection("quickReceipt")
            .document("current")
            .get()
            .result
            .data

    /**
     * A 1000×600 white image with three black lines of text: subtotal, total and card. It is saved
     * as a temporary PNG for the camera to return.
     */
    private fun receiptImage(): File {
        val bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint =
            Paint().apply {
                color = Color.BLACK
                textSize = 60f
                isAntiAlias = true
            }
        canvas.drawText("Subtotal 40.00", 80f, 160f, paint)
        canvas.drawText("TOTAL 45.50", 80f, 320f, paint)
        canvas.drawText("Visa 45.50", 80f, 480f, paint)
        return File.createTempFile("receipt", ".png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class SettleFlowsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    private val store
        get() = FirebaseFirestore.getInstance()

    /**
     * Transfers stored under the dinner's current settlement document.
     */
    private fun transfers() =
        store
            .collection("dinners")
            .document(onlyDinner().id)
            .collection("settlement")
            .document("current")
            .collection("transfers")
            .get()
            .result
            .documents

    /**
     * Opens the only dinner from home and waits until its settle section is shown.
     */
    private fun open() {
        compose.clickTag("home.dinner.${onlyDinner().id}")
        compose.waitForTag("planning.settle")
    }

    @Test
    fun theOrganizerFinalizesAndThePayerAndPayeeSettleTheTransfer() {
        compose.dinnerOfAnnJoinedByBob("Roast")
        compose.switchTo("Ann Diner <ann@example.com>")
        val ref = store.collection("dinners").document(onlyDinner().id)
        ref.update(mapOf("status" to "at_table"))
        val (ann, bob) = attendeeId("ann@example.com") to attendeeId("bob@example.com")
        ref.collection("orderItems")
            .add(
                mapOf(
                    "name" to "Duck",
                    "priceCents" to 3000,
                    "quantity" to 2,
                    "sharerAttendeeIds" to listOf(ann, bob),
                    "addedByUid" to "ann@example.com",
                    "createdAt" to com.google.firebase.Timestamp.now(),
                )
            )
        ref.collection("orderItems")
            .add(
                mapOf(
                    "name" to "Wine",
                    "priceCents" to 3000,
                    "quantity" to 1,
                    "sharerAttendeeIds" to listOf(bob),
                    "addedByUid" to "ann@example.com",
                    "createdAt" to com.google.firebase.Timestamp.now(),
                )
            )
        open()

        // The settle dialog steps through a first prompt, then attendance, then payers. Cancelling
        // at the payer step leaves room to check the preview first.
        compose.clickTag("planning.settleUp")
        compose.clickTag("planning.settleDialog.confirm")
        compose.waitForText("Mark who attended the dinner.")
        compose.clickTag("settle.attendanceToggle.$ann")
        compose.clickTag("settle.attendanceToggle.$bob")
        compose.clickTag("planning.settleDialog.confirm")
        compose.waitForText("Enter who paid the bill.")
        compose.clickTag("planning.settleDialog.cancel")
        compose.clickTag("planning.preview")
        // The preview shows the shares worked out above.
        compose.waitForText("Bob Diner: NZ$60.00")
        compose.waitForText("Ann Diner: NZ$30.00")
        compose.clickTag("planning.settleUp")
        compose.clickTag("settle.addPayer")
        compose.clickTag("settle.addPayer.$ann")
        compose.onNodeWithTag("settle.paid.$ann").performTextReplacement("90")
        compose.clickTag("planning.settleDialog.confirm")
        // Confirming the payer step finalizes the dinner. The stored transfer then runs from the
        // debtor to the payer.
        compose.waitFor("the finalized dinner") { onlyDinner().data?.get("status") == "finalized" }
        val transfer = transfers().single()
        assertEquals(
            listOf(bob, ann, 6000L),
            listOf(
                transfer.data?.get("fromAttendeeId"),
                transfer.data?.get("toAttendeeId"),
                transfer.data?.get("amountCents"),
            ),
        )
        compose.waitForTag("planning.transfer.${transfer.id}")

        // The payer marks the transfer paid, and then the payee confirms it, each from their own
        // account.
        compose.switchTo("Bob Diner <bob@example.com>")
        open()
        compose.clickTag("planning.transfer.markPaid.${transfer.id}")
        compose.waitFor("the payment mark") {
            transfers().single().data?.get("status") == "marked_paid"
        }
        compose.switchTo("Ann Diner <ann@example.com>")
        open()
        compose.clickTag("planning.transfer.confirm.${transfer.id}")
        compose.waitFor("the confirmation") {
            transfers().single().data?.get("status") == "confirmed"
        }

        // Reopening a finalized dinner returns it to at_table.
        compose.clickTag("planning.more")
        compose.clickTag("planning.reopen")
        compose.clickTag("planning.reopenConfirm")
        compose.waitFor("the reopened dinner") { onlyDinner().data?.get("status") == "at_table" }
    }

    @Test
    fun aMemberLeavesAPlanningDinnerAndHidesAFinalizedOne() {
        // Bob is still signed in after the helper, so it is Bob who leaves the dinner.
        compose.dinnerOfAnnJoinedByBob("Roast")
        compose.clickTag("home.dinner.${onlyDinner().id}")
        compose.clickTag("planning.more")
        compose.clickTag("planning.leave")
        compose.clickTag("planning.leaveConfirm")
        // Leaving a planning dinner removes Bob from memberUids.
        compose.waitFor("Bob gone") {
            onlyDinner().data?.get("memberUids") == listOf("ann@example.com")
        }
        compose.waitForText("No dinners yet")

        // The dinner is finalized, and Bob is put back as a member directly in the store.
        store
            .collection("dinners")
            .document(onlyDinner().id)
            .update(
                mapOf(
                    "status" to "finalized",
                    "memberUids" to listOf("ann@example.com", "bob@example.com"),
                )
            )
        // Recreating the activity reloads home, so the restored dinner is listed again.
        compose.activityRule.scenario.recreate()
        compose.clickTag("home.dinner.${onlyDinner().id}")
        compose.clickTag("planning.more")
        // For a finalized dinner, leave is clicked with no confirm step. The dinner is added to
        // Bob's hiddenDinners, and memberUids is left as it is.
        compose.clickTag("planning.leave")
        compose.waitFor("the hidden dinner") {
            store
                .collection("users")
                .document("bob@example.com")
                .get()
                .result
                .data
                ?.get("hiddenDinners") == listOf(onlyDinner().id)
        }
        compose.waitForText("No dinners yet")
    }
}
