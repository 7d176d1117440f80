/*
 * Runs the planning screen through two accounts and checks each step in Firestore as well as on
 * screen. In the long test, Bob RSVPs, proposes a place and a time and votes. Ann then adds a
 * place from search, votes, removes that place, locks the remaining one and starts the dinner,
 * which brings up the menu. Shorter tests cover saved restaurants, a blank place name and sharing
 * the invite link. annsRestaurants is the store path for Ann's saved places, keyed by her email.
 */
package com.daldatix.app.flows

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.daldatix.app.android.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlanningFlowsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(FreshServers()).around(compose)

    private val store
        get() = FirebaseFirestore.getInstance()

    private fun annsRestaurants() =
        store.collection("users").document("ann@example.com").collection("restaurants")

    /**
     * Ann creates a dinner and Bob joins it by its link; Bob is left signed in on its planning
     * screen.
     */
    private fun dinnerOfAnnAndBob() {
        compose.dinnerOfAnnJoinedByBob("Friday ramen")
        openDinner()
    }

    private fun openDinner() {
        // Opens the dinner from home by its id, then waits until the planning screen shows its
        // places section.
        compose.clickTag("home.dinner.${onlyDinner().id}")
        compose.waitForTag("planning.places")
    }

    @Test
    fun twoAccountsProposeVoteAndTheOrganizerLocksAndStarts() {
        dinnerOfAnnAndBob()
        // Bob's attendee id, used to pick his document out of the attendees collection.
        val bob = attendeeId("bob@example.com")
        compose.clickTag("planning.rsvp.yes")
        compose.waitFor("Bob's RSVP") {
            dinnerCollection("attendees").first { it.id == bob }.data?.get("rsvp") == "yes"
        }

        compose.clickTag("planning.proposePlace")
        compose.onNodeWithTag("planning.place.name").performTextInput("Taco Loco")
        compose.clickTag("planning.placeDialog.confirm")
        compose.waitForText("Taco Loco")
        compose.clickTag("planning.proposeTime")
        compose.onNodeWithTag("planning.time.date").performTextInput("2026-12-24")
        compose.clickTag("planning.timeDialog.confirm")
        compose.waitFor("the time") { dinnerCollection("timeSlots").size == 1 }
        // single() also asserts that exactly one place and one slot exist at this point.
        val taco = dinnerCollection("places").single().id
        val slot = dinnerCollection("timeSlots").single().id
        compose.clickTag("planning.place.vote.$taco")
        compose.waitFor("Bob's place vote") {
            // A voter's document holds lists of place ids and slot ids; Bob's is the only one so
            // far, so singleOrNull finds it.
            dinnerCollection("votes").singleOrNull()?.data?.get("placeIds") == listOf(taco)
        }
        compose.clickTag("planning.time.vote.$slot")
        compose.waitFor("Bob's votes") {
            dinnerCollection("votes").singleOrNull()?.data?.get("slotIds") == listOf(slot)
        }

        compose.switchTo("Ann Diner <ann@example.com>")
        openDinner()
        compose.clickTag("planning.proposePlace")
        compose.onNodeWithTag("planning.placeSearch.query").performTextInput("harbour ramen")
        compose.clickTag("planning.placeSearch.go")
        compose.clickTag("planning.placeSearch.result.local-place-002")
        compose.waitForText("Harbour Ramen Bar")
        // Only the place chosen from search carries the Maps match; the hand-typed Taco Loco does
        // not, so the count is 1.
        compose.onAllNodesWithText("Matched on Google Maps").assertCountEquals(1)
        val ramen = dinnerCollection("places").first { it.data?.get("name") == "Harbour Ramen Bar" }
        assertEquals("local-place-002", ramen.data?.get("googlePlaceId"))
        // Ann's vote document has her email as its id.
        fun annVotes() = dinnerCollection("votes").firstOrNull { it.id == "ann@example.com" }?.data
        compose.clickTag("planning.place.vote.${ramen.id}")
        // Votes accumulate: her first tap leaves one place id in her list, and the second tap
        // leaves two.
        compose.waitFor("Ann's first vote") { (annVotes()?.get("placeIds") as? List<*>)?.size == 1 }
        compose.clickTag("planning.place.vote.$taco")
        compose.waitFor("Ann's second vote") {
            (annVotes()?.get("placeIds") as? List<*>)?.size == 2
        }
        compose.clickTag("planning.time.vote.$slot")
        // The slot now has both Bob's vote and Ann's, hence "2 votes".
        compose.waitForText("2 votes")
        compose.clickTag("planning.place.remove.${ramen.id}")
        // After the removal, Taco Loco is the only place left to lock.
        compose.waitFor("the removed place") { dinnerCollection("places").size == 1 }

        compose.clickTag("planning.lock")
        compose.clickTag("planning.lockDialog.place.$taco")
        compose.clickTag("planning.lockDialog.confirm")
        compose.waitFor("the lock") { onlyDinner().data?.get("chosenPlaceId") == taco }
        compose.waitForText("Taco Loco ·")
        // Locking also saves the chosen place to Ann's restaurants; single() asserts that it is
        // saved exactly once.
        assertEquals(
            "Taco Loco",
            annsRestaurants().get().result.documents.single().data?.get("name"),
        )
        compose.clickTag("planning.startDinner")
        compose.clickTag("planning.startConfirm")
        compose.waitFor("the dinner at the table") {
            onlyDinner().data?.get("status") == "at_table"
        }
        compose.waitForTag("planning.menu")
    }

    @Test
    fun savedRestaurantsAreListedAndDeleted() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        // The saved restaurant is seeded straight into the store, and its id is the place id that
        // the delete tag uses.
        annsRestaurants()
            .document("local-place-006")
            .set(
                mapOf(
                    "name" to "Taco Loco",
                    "address" to "140 Jervois Road",
                    "lastUsedAt" to 1_700_000_000_000L,
                )
            )
        compose.createDinner("Taco night")
        compose.clickTag("planning.proposePlace")
        compose.clickTag("planning.placeDialog.saved")
        compose.clickTag("planning.saved.delete.local-place-006")
        compose.waitFor("the deleted restaurant") {
            annsRestaurants().get().result.documents.isEmpty()
        }
    }

    @Test
    fun aPlaceWithoutANameIsNotProposed() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        compose.createDinner("Taco night")
        compose.clickTag("planning.proposePlace")
        // The name is spaces only; confirming must write nothing, and waitForIdle lets pending
        // work settle before the count is checked.
        compose.onNodeWithTag("planning.place.name").performTextReplacement("   ")
        compose.clickTag("planning.placeDialog.confirm")
        compose.waitForIdle()
        assertEquals(0, dinnerCollection("places").size)
    }

    @Test
    fun theInviteLinkIsSharedThroughTheChooser() {
        compose.signInWithGoogle("Ann Diner <ann@example.com>")
        val link = compose.createDinner("Taco night")
        compose.clickTag("planning.invite.share")
        // Sharing starts a chooser whose wrapped intent must carry, as its text, the link that
        // createDinner returned.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
