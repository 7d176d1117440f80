// Part of the Cloud Functions stand-in: the server work of each callable the app calls, done for
// real against the Firestore stand-in as the Auth stand-in's signed-in user. Errors carry the
// codes the app's FunctionsErrorMapper reads (a wrong invite token is INVALID_ARGUMENT, a state
// that forbids the action FAILED_PRECONDITION, someone else's dinner PERMISSION_DENIED).
package com.google.firebase.functions

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.FirebaseFunctionsException.Code
import java.util.UUID

internal object CallableServer {
    private val db
        get() = FirebaseFirestore.getInstance()

    fun call(name: String, data: Map<*, *>): Any? {
        val uid =
            FirebaseAuth.getInstance().currentUser?.uid
                ?: fail(Code.UNAUTHENTICATED, "Sign in first.")
        return when (name) {
            "createDinnerCallable" -> createDinner(uid, data)
            "joinDinnerCallable" -> joinDinner(uid, data)
            "saveRestaurantOnLockCallable" -> saveRestaurantOnLock(uid, data)
            "removePlaceSuggestionCallable" -> removeSuggestion(uid, data, "places", "placeIds")
            "removeTimeSuggestionCallable" -> removeSuggestion(uid, data, "timeSlots", "slotIds")
            "previewSettlementCallable" -> previewSettlement(uid, data)
            "finalizeDinnerCallable" -> finalizeDinner(uid, data)
            "leaveDinnerCallable" -> leaveDinner(uid, data)
            "reopenDinnerCallable" -> reopenDinner(uid, data)
            "deleteAccountCallable" -> deleteAccount(uid)
            "searchRestaurantPlacesCallable" -> RestaurantPlaces.search(data)
            "getRestaurantPlaceDetailsCallable" -> RestaurantPlaces.details(data)
            else -> fail(Code.NOT_FOUND, "No callable named $name.")
        }
    }

    private fun createDinner(uid: String, data: Map<*, *>): Map<String, Any> {
        val title = (data["title"] as? String)?.trim().orEmpty()
        if (title.isEmpty()) fail(Code.INVALID_ARGUMENT, "A dinner needs a title.")
        val dinner = db.collection("dinners").document()
        val inviteToken = UUID.randomUUID().toString().replace("-", "")
        dinner.set(
            mapOf(
                "title" to title,
                "organizerUid" to uid,
                "status" to "planning",
                "inviteToken" to inviteToken,
                "memberUids" to listOf(uid),
                "splitDefault" to (data["splitDefault"] as? String ?: "shared"),
                "billEntryMode" to "itemized",
                "createdAt" to Timestamp.now(),
            )
        )
        addMember(dinner, uid, rsvp = "yes")
        return mapOf("dinnerId" to dinner.id, "inviteToken" to inviteToken)
    }

    private fun joinDinner(uid: String, data: Map<*, *>): Map<String, Any?> {
        val (ref, dinner) = dinner(data)
        if (dinner["inviteToken"] != data["inviteToken"])
            fail(Code.INVALID_ARGUMENT, "The invite token does not match.")
        if (dinner["status"] == "finalized")
            fail(Code.FAILED_PRECONDITION, "The dinner is finalized.")
        if (uid !in members(dinner)) {
            ref.update(mapOf("memberUids" to FieldValue.arrayUnion(uid)))
            addMember(ref, uid, rsvp = "maybe")
        }
        return mapOf("title" to dinner["title"], "status" to dinner["status"])
    }

    private fun addMember(dinner: DocumentReference, uid: String, rsvp: String) {
        val user = FirebaseAuth.getInstance().currentUser
        // This reads `.result` right after `get()`. With the real Firestore SDK, `get()` finishes
        // asynchronously, and `Task.getResult` throws `IllegalStateException` while the task is
        // still running.
        val profile = db.collection("users").document(uid).get().result.data.orEmpty()
        val name = user?.displayName ?: profile["displayName"] as? String ?: user?.email ?: "Guest"
        dinner
            .collection("attendees")
            .add(
                mapOf(
                    "type" to "member",
                    "uid" to uid,
                    "displayName" to name,
                    "rsvp" to rsvp,
                    "attended" to false,
                    "paidAmountCents" to 0,
                    "category" to "adult",
                )
            )
    }

    private fun saveRestaurantOnLock(uid: String, data: Map<*, *>): Map<String, Any> {
        val (ref, _) = dinner(data, memberUid = uid)
        val place =
            ref.collection("places").document(data["placeId"] as? String ?: "").get().result.data
                ?: fail(Code.NOT_FOUND, "No such place.")
        val fields =
            listOf(
                "name",
                "address",
                "googlePlaceId",
                "googleDisplayName",
                "googleFormattedAddress",
                "googleMapsUri",
                "googleWebsiteUri",
            )
        val saved = place.filterKeys { it in fields } + ("lastUsedAt" to Timestamp.now())
        // One saved entry per restaurant: its Google id when matched, else its name.
        val key =
            (place["googlePlaceId"] as? String ?: place["name"].toString().lowercase()).replace(
                '/',
                '_',
            )
        db.collection("users").document(uid).collection("restaurants").document(key).set(saved)
        return emptyMap()
    }

    private fun removeSuggestion(
        uid: String,
        data: Map<*, *>,
        collection: String,
        voteField: String,
    ): Map<String, Any> {
        val (ref, dinner) = dinner(data, memberUid = uid)
        val id = data["suggestionId"] as? String ?: ""
        val suggestion =
            ref.collection(collection).document(id).get().result.data
                ?: fail(Code.NOT_FOUND, "No such suggestion.")
        if (dinner["organizerUid"] != uid && suggestion["proposedByUid"] != uid) {
            fail(
                Code.PERMISSION_DENIED,
                "Only the organizer or whoever suggested it can remove it.",
            )
        }
        // A time is locked when its datetime is the dinner's chosenTime, as the app reads it.
        val lockedTime =
            dinner["chosenTime"] != null && suggestion["datetime"] == dinner["chosenTime"]
        if (
            dinner["status"] != "planning" ||
                id == dinner["chosenPlaceId"] ||
                id == dinner["chosenTimeSlotId"] ||
                lockedTime
        ) {
            fail(Code.FAILED_PRECONDITION, "The plan is already decided.")
        }
        ref.collection(collection).document(id).delete()
        ref.collection("votes").get().result.documents.forEach { vote ->
            val ids = (vote.data?.get(voteField) as? List<*>).orEmpty()
            if (id in ids)
                ref.collection("votes")
                    .document(vote.id)
                    .set(mapOf(voteField to ids - id), SetOptions.merge())
        }
        return emptyMap()
    }

    private fun previewSettlement(uid: String, data: Map<*, *>): Map<String, Any> {
        val (ref, dinner) = dinner(data, memberUid = uid)
        val settlement = settle(ref, dinner)
        return mapOf(
            "settlement" to
                mapOf(
                    "computedAt" to settlement.computedAt,
                    "perAttendee" to settlement.perAttendee,
                ),
            "transfers" to settlement.transfers,
        )
    }

    private fun finalizeDinner(uid: String, data: Map<*, *>): Map<String, Any> {
        val (ref, dinner) = dinner(data, organizerUid = uid)
        if (dinner["status"] != "at_table")
            fail(Code.FAILED_PRECONDITION, "Only a dinner at the table can be finalized.")
        val settlement = settle(ref, dinner)
        val current = ref.collection("settlement").document("current")
        current.collection("transfers").get().result.documents.forEach {
            current.collection("transfers").document(it.id).delete()
        }
        current.set(
            mapOf(
                "computedAt" to settlement.computedAt,
                "perAttendee" to settlement.perAttendee,
                "transfers" to settlement.transfers,
            )
        )
        settlement.transfers.forEach { transfer ->
            current.collection("transfers").document(transfer["id"] as String).set(transfer - "id")
        }
        ref.update(mapOf("status" to "finalized"))
        return emptyMap()
    }

    private fun settle(ref: DocumentReference, dinner: Map<String, Any?>): Settlement.Result {
        val attendees =
            ref.collection("attendees").get().result.documents.map { it.id to it.data.orEmpty() }
        val orders = ref.collection("orderItems").get().result.documents.map { it.data.orEmpty() }
        val receiptTotal =
            ref.collection("quickReceipt")
                .document("current")
                .get()
                .result
                .data
                ?.get("confirmedTotalCents") as? Number
        val banks =
            attendees
                .mapNotNull { it.second["uid"] as? String }
                .associateWith { uid ->
                    db.collection("users").document(uid).get().result.data.orEmpty()
                }
        return Settlement.compute(dinner, attendees, orders, receiptTotal?.toInt(), banks)
    }

    private fun leaveDinner(uid: String, data: Map<*, *>): Map<String, Any> {
        val (ref, dinner) = dinner(data, memberUid = uid)
        if (dinner["status"] == "finalized")
            fail(Code.FAILED_PRECONDITION, "A finalized dinner is hidden, not left.")
        val others = members(dinner) - uid
        val successor = data["successorUid"] as? String
        if (dinner["organizerUid"] == uid && others.isNotEmpty() && successor !in others) {
            fail(
                Code.FAILED_PRECONDITION,
                "The organizer hands the dinner to another member before leaving.",
            )
        }
        if (others.isEmpty()) {
            deleteTree(ref)
            return emptyMap()
        }
        ref.collection("attendees")
            .get()
            .result
            .documents
            .filter { it.data?.get("uid") == uid || it.data?.get("guardianUid") == uid }
            .forEach { ref.collection("attendees").document(it.id).delete() }
        val update = mutableMapOf<String, Any?>("memberUids" to others)
        if (dinner["organizerUid"] == uid) update["organizerUid"] = successor
        ref.update(update)
        return emptyMap()
    }

    private fun reopenDinner(uid: String, data: Map<*, *>): Map<String, Any> {
        val (ref, dinner) = dinner(data, organizerUid = uid)
        if (dinner["status"] != "finalized")
            fail(Code.FAILED_PRECONDITION, "Only a finalized dinner can be reopened.")
        ref.update(mapOf("status" to "at_table"))
        return emptyMap()
    }

    private fun deleteAccount(uid: String): Map<String, Any> {
        db.collection("dinners")
            .whereArrayContains("memberUids", uid)
            .get()
            .result
            .documents
            .forEach { doc ->
                val ref = db.collection("dinners").document(doc.id)
                val dinner = doc.data.orEmpty()
                val others = members(dinner) - uid
                if (others.isEmpty()) {
                    deleteTree(ref)
                } else {
                    val update = mutableMapOf<String, Any?>("memberUids" to others)
                    if (dinner["organizerUid"] == uid) update["organizerUid"] = others.first()
                    ref.update(update)
                }
            }
        deleteTree(db.collection("users").document(uid))
        return emptyMap()
    }

    /** Deletes a document and everything stored under it. */
    private fun deleteTree(ref: DocumentReference) {
        // With the real Firestore SDK, deleting a document leaves its subcollections behind. Here
        // every stored path under the document's prefix is first passed to `db.write` with null,
        // and only then is the document itself deleted.
        val prefix = ref.path + "/"
        synchronized(db) { db.documents.keys.filter { it.startsWith(prefix) } }
            .forEach { path -> db.write(path, null) }
        ref.delete()
    }

    private fun dinner(
        data: Map<*, *>,
        memberUid: String? = null,
        organizerUid: String? = null,
    ): Pair<DocumentReference, Map<String, Any?>> {
        val ref =
            db.collection("dinners")
                .document(
                    data["dinnerId"] as? String
                        ?: fail(Code.INVALID_ARGUMENT, "dinnerId is missing.")
                )
        val dinner = db.read(ref.path) ?: fail(Code.NOT_FOUND, "No such dinner.")
        if (memberUid != null && memberUid !in members(dinner))
            fail(Code.PERMISSION_DENIED, "Not a member of this dinner.")
        if (organizerUid != null && dinner["organizerUid"] != organizerUid)
            fail(Code.PERMISSION_DENIED, "Only the organizer can do that.")
        return ref to dinner
    }

    private fun members(dinner: Map<String, Any?>): List<String> =
        (dinner["memberUids"] as? List<*>).orEmpty().filterIsInstance<String>()

    fun fail(code: Code, message: String): Nothing = throw FirebaseFunctionsException(message, code)
}
