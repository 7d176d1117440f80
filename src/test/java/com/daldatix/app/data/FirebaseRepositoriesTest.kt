/*
 * Exercises the dinner, profile, auth and place-search repositories end to end. Before each test
 * the Firestore and Auth singletons are reset and the repositories are rebuilt on them. Signing in
 * hands a made-up Google token to the auth repository. The tests cover joining by invite token,
 * settling a shared bill into a transfer to the payer, and searching restaurants. The signed-in
 * account decides who acts, so the order of signIn calls matters.
 */
package com.daldatix.app.data

import android.app.Application
import android.util.Base64
import com.daldatix.app.core.models.AppError
import com.daldatix.app.data.repository.FirebaseAuthRepository
import com.daldatix.app.data.repository.FirestoreDinnerRepository
import com.daldatix.app.data.repository.FirestoreUserProfileRepository
import com.daldatix.app.data.repository.FunctionsRestaurantPlaceSearchRepository
import com.daldatix.app.domain.models.RestaurantLocation
import com.daldatix.app.domain.models.SplitMode
import com.daldatix.app.domain.models.UserProfile
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The data layer as the app wires it, on the Firebase stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirebaseRepositoriesTest {
    private lateinit var dinners: FirestoreDinnerRepository
    private lateinit var profiles: FirestoreUserProfileRepository
    private val functions = FirebaseFunctions.getInstance("australia-southeast1")

    @Before
    fun freshServer() {
        // The resets come before getInstance, so the repositories below are built on instances
        // obtained after the reset.
        FirebaseFirestore.reset()
        FirebaseAuth.reset()
        dinners =
            FirestoreDinnerRepository(
                FirebaseFirestore.getInstance(),
                FirebaseAuth.getInstance(),
                functions,
            )
        profiles = FirestoreUserProfileRepository(FirebaseFirestore.getInstance())
    }

    private suspend fun signIn(sub: String, name: String): String {
        val claims = """{"sub":"$sub","name":"$name","email":"$sub@example.com"}"""
        val payload =
            Base64.encodeToString(
                claims.toByteArray(),
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
            )
        return FirebaseAuthRepository(FirebaseAuth.getInstance())
            .signInWithGoogle("e30.$payload.sig")
            .uid
    }

    @Test
    fun aSecondAccountJoinsWithTheInviteTokenAndTheOrganizerSeesThem() = runBlocking {
        val ann = signIn("ann", "Ann")
        val dinner = dinners.createDinner("Friday dumplings", SplitMode.SHARED_BY_ALL)
        val attendees = dinners.observeAttendees(dinner.id)
        assertEquals(listOf("Ann"), attendees.first().map { it.displayName })

        val bob = signIn("bob", "Bob")
        // Only AppError.InvalidInvite is caught, so a join that succeeds hits the AssertionError,
        // and any other exception also fails the test.
        try {
            dinners.joinDinner(dinner.id, "wrong-token")
            throw AssertionError("joined with a wrong token")
        } catch (e: AppError.InvalidInvite) {}
        assertEquals("Friday dumplings", dinners.joinDinner(dinner.id, dinner.inviteToken).title)

        // The predicate waits for an emission holding two attendees, because the flow may first
        // repeat the one-attendee list.
        assertEquals(listOf("Ann", "Bob"), attendees.first { it.size == 2 }.map { it.displayName })
        assertEquals(listOf(ann, bob), dinners.observeDinners(bob).first().single().memberUids)
    }

    @Test
    fun previewAndFinalizeShareTheDishesAndSettleWithATransferToThePayer() = runBlocking {
        val ann = signIn("ann", "Ann")
        profiles.saveProfile(
            UserProfile(ann, bankAccount = "12-3456-7890123-00", bankName = "Kiwi Bank")
        )
        val dinner = dinners.createDinner("Roast", SplitMode.SHARED_BY_ALL)
        // Bob signs in to join as himself; Ann then signs back in so the calls that follow act as
        // the organiser.
        signIn("bob", "Bob")
        dinners.joinDinner(dinner.id, dinner.inviteToken)
        signIn("ann", "Ann")
        dinners.advanceToAtTable(dinner.id)
        // Destructuring relies on the attendees coming out in join order, so a is Ann and b is
        // Bob.
        val (a, b) = dinners.observeAttendees(dinner.id).first().map { it.id }
        // Duck at 3000 × 2 is 6000 shared by both, 3000 each. Wine at 3000 is Bob's alone. So Ann
        // owes 3000 and Bob owes 6000, which together make the 9000 Ann paid.
        dinners.addOrderItem(dinner.id, "Duck", 3000, 2, listOf(a, b))
        dinners.addOrderItem(dinner.id, "Wine", 3000, 1, listOf(b))
        dinners.setAttendeeSettleFields(dinner.id, a, attended = true, paidAmountCents = 9000)
        dinners.setAttendeeSettleFields(dinner.id, b, attended = true, paidAmountCents = 0)

        val preview = dinners.previewSettlement(dinner.id)
        assertEquals(listOf(3000, 6000), preview.perAttendee.map { it.owedCents })
        // Net is paid minus owed: Ann is 9000 − 3000 = 6000 and Bob is 0 − 6000 = −6000. One 6000
        // transfer from Bob to Ann clears both.
        assertEquals(listOf(6000, -6000), preview.perAttendee.map { it.netCents })
        val transfer = preview.transfers.single()
        assertEquals(
            listOf(b, a, 6000),
            listOf(transfer.fromAttendeeId, transfer.toAttendeeId, transfer.amountCents),
        )

        // Finalizing stores a settlement with the preview's numbers, and the stored transfer
        // carries the payee's bank details from Ann's saved profile.
        dinners.finalizeDinner(dinner.id)
        assertEquals("finalized", dinners.observeDinner(dinner.id).first()!!.status.wireValue)
        val settlement = dinners.settlementStream(dinner.id).first()!!
        assertEquals(listOf(3000, 6000), settlement.perAttendee.map { it.owedCents })
        assertEquals(listOf(6000), settlement.transfers.map { it.amountCents })
        val stored = dinners.transfersStream(dinner.id).first().single()
        assertEquals(
            listOf(6000, "12-3456-7890123-00", "Kiwi Bank"),
            listOf(stored.amountCents, stored.payeeBankAccount, stored.payeeBankName),
        )
    }

    @Test
    fun restaurantSearchFindsEveryWordNearestFirstAndGivesDetails() = runBlocking {
        signIn("ann", "Ann")
        val search = FunctionsRestaurantPlaceSearchRepository(functions)
        // Near these coordinates both dumpling places match, nearest first. With no location, the
        // two-word query must match both words, which leaves one place.
        val found = search.searchRestaurantPlaces("dumpling", RestaurantLocation(-41.29, 174.78))
        assertEquals(
            listOf("Wellington Dumpling Bar", "Golden Dumpling House"),
            found.map { it.displayName },
        )
        assertTrue(
            search.searchRestaurantPlaces("ramen harbour", null).single().displayName ==
                "Harbour Ramen Bar"
        )
        assertEquals(
            "7 Cuba Street, Te Aro, Wellington 6011",
            search.getRestaurantPlaceDetails(found.first().googlePlaceId).formattedAddress,
        )
    }
}
