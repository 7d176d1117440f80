/*
 * Drives the dinner's menu section end to end through the real activity and checks the result in
 * Firestore. Every test first calls atTable, which signs Ann in, creates a dinner, sets its status
 * to at_table directly in the store and waits for the menu section. Items arrive by hand, as
 * pasted text, as a photo from the camera stub, as an imported image or as an imported PDF. The
 * last four arrive as review rows that are committed together. menu reduces the dinner's menu
 * documents to name, price in cents and source, so each expected state is a single comparison.
 */
package com.daldatix.app.flows

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.daldatix.app.android.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuFlowsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * FreshServers is the outer rule, so its setup runs before the compose rule launches the
     * activity, and its teardown runs after the activity is closed.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    private val store
        get() = FirebaseFirestore.getInstance()

    private fun menuDocs() = dinnerCollection("menu")

    /**
     * Keys each item by name with its price and source, so a dish entered as 9.50 becomes "Pork
     * buns" to [950, source]; associate keeps only the last of two items with the same name, so
     * duplicates collapse.
     */
    private fun menu() =
        menuDocs().associate {
            it.data?.get("name") to
                listOf(it.data?.get("defaultPriceCents"), it.data?.get("source"))
        }

    private fun atTable() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.createDinner("Yum cha")
        // The status is written directly, not through the screen, so the wait below is what lets
        // the UI catch up before any tag is clicked.
        store.collection("dinners").document(onlyDinner().id).update(mapOf("status" to "at_table"))
        compose.waitForTag("planning.menu")
    }

    /** A printed menu: one dish and its price a line. */
    private fun menuImage(vararg lines: String): File {
        // The height grows 120 pixels a line, so two lines give 200 + 240 = 440; the 1200 width
        // keeps the price column at x 900 clear of the names.
        val bitmap = Bitmap.createBitmap(1200, 200 + 120 * lines.size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint =
            Paint().apply {
                color = Color.BLACK
                textSize = 64f
                isAntiAlias = true
            }
        lines.forEachIndexed { i, line ->
            val (name, price) = line.split('|')
            canvas.drawText(name, 80f, 160f + 120 * i, paint)
            canvas.drawText(price, 900f, 160f + 120 * i, paint)
        }
        return File.createTempFile("menu", ".png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun menuItemsAreAddedEditedAndDeletedByHand() {
        atTable()
        compose.clickTag("planning.menu.add")
        // Confirming the empty dialog must show an error and write nothing; the single() call
        // below depends on that.
        compose.clickTag("planning.menuDialog.confirm")
        compose.waitForTag("planning.menuError")
        compose.onNodeWithTag("planning.menu.name").performTextInput("Pork buns")
        compose.onNodeWithTag("planning.menu.price").performTextInput("9.50")
        compose.clickTag("planning.menuDialog.confirm")
        // 9.50 is stored as 950 cents, and Firestore returns integers as Long, hence 950L.
        compose.waitFor("the menu item") { menu()["Pork buns"]?.first() == 950L }
        val id = menuDocs().single().id
        compose.clickTag("planning.menuItem.edit.$id")
        compose.onNodeWithTag("planning.menu.price").performTextReplacement("10")
        compose.clickTag("planning.menuDialog.confirm")
        compose.waitFor("the edit") { menu()["Pork buns"]?.first() == 1000L }
        compose.clickTag("planning.menuItem.edit.$id")
        compose.clickTag("planning.menuDialog.delete")
        compose.waitFor("the deletion") { menu().isEmpty() }
    }

    @Test
    fun pastedMenuTextIsReviewedAndCommitted() {
        atTable()
        compose.clickTag("planning.menu.paste")
        compose
            .onNodeWithTag("planning.paste.text")
            .performTextInput("Pork buns 9.50\nFried rice 14\nChef special")
        compose.clickTag("planning.pasteDialog.confirm")
        compose.waitForTag("planning.scanRow.2")
        compose.clickTag("planning.scanRow.delete.2")
        compose.waitFor("the deleted row") {
            compose.onAllNodes(hasTestTag("planning.scanRow.2")).fetchSemanticsNodes().isEmpty()
        }
        compose.clickTag("planning.scanReview.commit")
        compose.waitFor("the imported items") {
            menu() ==
                mapOf(
                    "Pork buns" to listOf(950L, "imported"),
                    "Fried rice" to listOf(1400L, "imported"),
                )
        }
    }

    @Test
    fun aPhotographedMenuIsReadIntoReviewRowsAndCommitted() {
        atTable()
        // The camera stub photographs the file that this property names, so the property is set
        // before the scan screen opens; 12.50 and 14.00 should come back as 1250 and 1400 with
        // source "ocr".
        System.setProperty("camera.image", menuImage("Dumplings|12.50", "Noodle soup|14.00").path)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        compose.clickTag("planning.menu.scan")
        compose.clickTag("scan.captureButton")
        compose.clickTag("scan.doneButton")
        compose.waitForTag("planning.scanRow.1", timeoutMillis = 30_000)
        compose.clickTag("planning.scanReview.commit")
        compose.waitFor("the scanned items") {
            menu() ==
                mapOf("Dumplings" to listOf(1250L, "ocr"), "Noodle soup" to listOf(1400L, "ocr"))
        }
    }

    @Test
    fun anImportedMenuImageIsReadIntoReviewRows() {
        atTable()
        val picked = Uri.fromFile(menuImage("Spring rolls|8.00"))
        compose.clickTag("planning.menu.import")
        // The import button starts an activity for a result; the shadow returns that request, and
        // receiveResult answers it with RESULT_OK and the file's URI, as a document picker would.
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity)
            .receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        compose.waitForTag("planning.scanRow.0", timeoutMillis = 30_000)
        compose.clickTag("planning.scanReview.commit")
        compose.waitFor("the imported item") {
            menu() == mapOf("Spring rolls" to listOf(800L, "imported"))
        }
    }

    @Test
    fun anImportedPdfMenuIsReadIntoReviewRows() {
        atTable()
        // One page in 28-point Helvetica: "Spring rolls" at 40,700 and "8.00" 340 points to its
        // right on the same line.
        val text = "BT /F1 28 Tf 40 700 Td (Spring rolls) Tj 340 0 Td (8.00) Tj ET"
        val objects =
            listOf(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length ${text.length} >>\nstream\n$text\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            )
        val pdf = StringBuilder("%PDF-1.4\n")
        // Each entry records the character count before its object is appended; because the text
        // is all ASCII, that count equals the byte offset that the xref table needs.
        val offsets = objects.mapIndexed { i, body ->
            pdf.length.also { pdf.append("${i + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        // Offsets are zero-padded to ten digits; object 1 starts right after the 9-character
        // header, giving 0000000009.
        offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
        pdf.append(
            "trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n"
        )
        val file = File.createTempFile("menu", ".pdf").apply { writeText(pdf.toString()) }
        compose.clickTag("planning.menu.import")
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity)
            .receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        compose.waitForTag("planning.scanRow.0", timeoutMillis = 30_000)
        compose.clickTag("planning.scanReview.commit")
        compose.waitFor("the imported item") {
            menu() == mapOf("Spring rolls" to listOf(800L, "imported"))
        }
    }
}
