/*
 * Implements the dinner repository on top of Firestore, Cloud Functions and Firebase Auth. Every
 * observe and stream method is a callbackFlow around a snapshot listener on the dinners document
 * or one of its subcollections. Each snapshot is mapped from its DTO to a domain model, and any
 * listener error closes the flow with a FirestoreErrorMapper error. Direct writes are mostly
 * merge-sets or deletes run inside withFirestoreErrorMapping. Server-side actions go through
 * callFunction, which maps failures with functionsErrorMapper and a per-call error for failed
 * preconditions. Quick receipt and settlement data each live in a fixed "current" document that
 * several methods write in parts.
 */
package com.daldatix.app.data.repository

import com.daldatix.app.core.models.AppError
import com.daldatix.app.data.mapper.FirestoreErrorMapper
import com.daldatix.app.data.mapper.FunctionsErrorMapper
import com.daldatix.app.data.mapper.normalizedTransferStatus
import com.daldatix.app.data.mapper.toDomain
import com.daldatix.app.data.model.AttendeeDto
import com.daldatix.app.data.model.DinnerDto
import com.daldatix.app.data.model.MenuItemDto
import com.daldatix.app.data.model.OrderItemDto
import com.daldatix.app.data.model.PlaceDto
import com.daldatix.app.data.model.QuickReceiptDto
import com.daldatix.app.data.model.SettlementDto
import com.daldatix.app.data.model.SettlementTransferDto
import com.daldatix.app.data.model.TimeSlotDto
import com.daldatix.app.data.model.VoteSetDto
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.DinnerStatus
import com.daldatix.app.domain.models.MenuItem
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.models.PerAttendeeShare
import com.daldatix.app.domain.models.Place
import com.daldatix.app.domain.models.QuickReceipt
import com.daldatix.app.domain.models.RSVP
import com.daldatix.app.domain.models.ReceiptOcrStatus
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.ScannedMenuItem
import com.daldatix.app.domain.models.Settlement
import com.daldatix.app.domain.models.SettlementTransfer
import com.daldatix.app.domain.models.SplitMode
import com.daldatix.app.domain.models.TimeSlot
import com.daldatix.app.domain.models.TransferStatus
import com.daldatix.app.domain.models.VoteSet
import com.daldatix.app.domain.repository.DinnerRepository
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/**
 * Firestore accepts at most 500 operations in one write batch, so addMenuItems splits its input
 * into chunks of this size. For example, 1,201 items are committed as three batches of 500, 500
 * and 201.
 */
private const val FIRESTORE_BATCH_LIMIT = 500

// Firestore-backed DinnerRepository. Invite, membership, settlement and restaurant-save
// operations go through Cloud Functions callables; everything else reads and writes
// Firestore directly.
@Singleton
class FirestoreDinnerRepository internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val auth: FirebaseAuth,
    private val functions: FirebaseFunctions,
    private val functionsErrorMapper: (Throwable, AppError) -> Exception,
) : DinnerRepository {

    /**
     * Dagger uses this constructor and passes FunctionsErrorMapper.map as the callable error
     * mapper. The internal primary constructor accepts any (Throwable, AppError) -> Exception
     * instead. firestore and auth are internal so that helper classes in this package, such as
     * FirestoreDinnerRepositoryUpdateOrderItem, can reach them through the repository.
     */
    @Inject
    constructor(
        firestore: FirebaseFirestore,
        auth: FirebaseAuth,
        functions: FirebaseFunctions,
    ) : this(
        firestore = firestore,
        auth = auth,
        functions = functions,
        functionsErrorMapper = { throwable, failedPreconditionError ->
            FunctionsErrorMapper.map(throwable, failedPreconditionError)
        },
    )

    /**
     * A failed precondition from createDinnerCallable uses callFunction's default mapping to
     * AppError.InviteExpired.
     */
    override suspend fun createDinner(title: String, splitDefault: SplitMode): Dinner {
        val data = callFunction(
            functionName = "createDinnerCallable",
            payload = mapOf(
                "title" to title,
                "splitDefault" to splitDefault.wireValue,
            ),
        ).data
        // The callable has already returned at this point. If the response is not a map, or
        // dinnerId or inviteToken is missing or not a String, the method throws AppError.Unknown
        // instead of returning a partial Dinner.
        val map = data as? Map<*, *> ?: throw AppError.Unknown
        val dinnerId = map["dinnerId"] as? String ?: throw AppError.Unknown
        val inviteToken = map["inviteToken"] as? String ?: throw AppError.Unknown
        // Built locally from the inputs, not read back. Status is PLANNING and the caller is the
        // only member; with no signed-in user, organizerUid and that member are empty strings.
        return Dinner(
            id = dinnerId,
            title = title,
            organizerUid = auth.currentUser?.uid.orEmpty(),
            status = DinnerStatus.PLANNING,
            inviteToken = inviteToken,
            memberUids = listOf(auth.currentUser?.uid.orEmpty()),
            splitDefault = splitDefault,
        )
    }

    /**
     * A failed precondition from joinDinnerCallable maps to the default AppError.InviteExpired.
     * The inviteToken in the result is the one the caller passed, not one read back from the
     * server.
     */
    override suspend fun joinDinner(dinnerId: String, inviteToken: String): Dinner {
        val data = callFunction(
            functionName = "joinDinnerCallable",
            payload = mapOf(
                "dinnerId" to dinnerId,
                "inviteToken" to inviteToken,
            ),
        ).data
        val map = data as? Map<*, *> ?: throw AppError.Unknown
        val title = map["title"] as? String ?: throw AppError.Unknown
        // The status string must be a wire value that DinnerStatus.fromWireValue recognises. A
        // missing or unknown status is treated as a malformed response and throws
        // AppError.Unknown.
        val status = parseDinnerStatus(map["status"] as? String) ?: throw AppError.Unknown
        // The response carries no owner or member list, so organizerUid is empty and memberUids
        // holds only the caller. The full document comes from observeDinner.
        return Dinner(
            id = dinnerId,
            title = title,
            organizerUid = "",
            status = status,
            inviteToken = inviteToken,
            memberUids = listOf(auth.currentUser?.uid.orEmpty()),
        )
    }

    override fun observeDinners(uid: String): Flow<List<Dinner>> = callbackFlow {
        val listener = firestore.collection("dinners")
            .whereArrayContains("memberUids", uid)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    // After close, the collector receives the mapped exception and no further
                    // lists arrive. awaitClose then runs and removes the listener.
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                val dinners = snapshot?.toObjects(DinnerDto::class.java).orEmpty()
                    .mapNotNull { it.toDomain() }
                // trySend is used because the snapshot callback cannot suspend.
                trySend(dinners)
            }
        // Removes the Firestore listener when the collector cancels or the flow is closed by an
        // error. Without this the listener would keep running after collection stops.
        awaitClose { listener.remove() }
    }

    override fun observeDinner(dinnerId: String): Flow<Dinner?> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                val dinner = snapshot?.toObject(DinnerDto::class.java)?.toDomain()
                trySend(dinner)
            }
        awaitClose { listener.remove() }
    }

    /**
     * Streams every document under dinners/{dinnerId}/attendees. Documents that fail to map are
     * skipped.
     */
    override fun observeAttendees(dinnerId: String): Flow<List<Attendee>> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .collection("attendees")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                val attendees = snapshot?.toObjects(AttendeeDto::class.java).orEmpty()
                    .mapNotNull { it.toDomain() }
                trySend(attendees)
            }
        awaitClose { listener.remove() }
    }

    /**
     * Streams the place proposals under dinners/{dinnerId}/places, which proposePlace adds to.
     * Documents that fail to map are skipped.
     */
    override fun placesStream(dinnerId: String): Flow<List<Place>> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .collection("places")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                val places = snapshot?.toObjects(PlaceDto::class.java).orEmpty()
                    .mapNotNull { it.toDomain() }
                trySend(places)
            }
        awaitClose { listener.remove() }
    }

    /**
     * Streams the time slots under dinners/{dinnerId}/timeSlots. Documents that fail to map are
     * skipped.
     */
    override fun timeSlotsStream(dinnerId: String): Flow<List<TimeSlot>> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .collection("timeSlots")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                val slots = snapshot?.toObjects(TimeSlotDto::class.java).orEmpty()
                    .mapNotNull { it.toDomain() }
                trySend(slots)
            }
        awaitClose { listener.remove() }
    }

    /**
     * Unlike the other list streams this uses map, not mapNotNull, so every vote document yields a
     * VoteSet. setVote keys these documents by voter uid, so there is one per voter.
     */
    override fun votesStream(dinnerId: String): Flow<List<VoteSet>> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .collection("votes")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                val votes = snapshot?.toObjects(VoteSetDto::class.java).orEmpty()
                    .map { it.toDomain() }
                trySend(votes)
            }
        awaitClose { listener.remove() }
    }

    /**
     * The merge-set writes only the rsvp field. Other attendee fields are left as they are, and
     * the document is created if it does not yet exist.
     */
    override suspend fun setRSVP(dinnerId: String, attendeeId: String, rsvp: RSVP) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("attendees")
                .document(attendeeId)
                .set(
                    mapOf("rsvp" to rsvp.wireValue),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    override suspend fun proposePlace(dinnerId: String, name: String, address: String?, note: String?) {
        // Manual proposals carry no identity, so no google* fields are written.
        proposePlace(dinnerId, name, address, note, identity = null)
    }

    /**
     * Each call adds a new auto-ID document under places, so proposing the same name twice creates
     * two proposals. With no signed-in user, proposedByUid is an empty string.
     */
    override suspend fun proposePlace(
        dinnerId: String,
        name: String,
        address: String?,
        note: String?,
        identity: RestaurantIdentity?,
    ) {
        withFirestoreErrorMapping {
            val data = mutableMapOf<String, Any>(
                "name" to name,
                "proposedByUid" to (auth.currentUser?.uid.orEmpty()),
            )
            // Null optional values are left out of the document rather than stored as nulls.
            if (address != null) data["address"] = address
            if (note != null) data["note"] = note
            // When an identity is given, googlePlaceId and googleDisplayName are always written.
            // The address, Maps URI and website fields are written only when they are non-null.
            if (identity != null) {
                data["googlePlaceId"] = identity.googlePlaceId
                data["googleDisplayName"] = identity.displayName
                identity.formattedAddress?.let { data["googleFormattedAddress"] = it }
                identity.googleMapsUri?.let { data["googleMapsUri"] = it }
                identity.websiteUri?.let { data["googleWebsiteUri"] = it }
            }
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("places")
                .add(data)
                .await()
        }
    }

    /**
     * Any failure from proposeTimeSlotDocument is rethrown through FirestoreErrorMapper.
     */
    override suspend fun proposeTimeSlot(dinnerId: String, datetime: Long) {
        withFirestoreErrorMapping { proposeTimeSlotDocument(datetime, dinnerId) }
    }

    /**
     * The vote document ID is the voter's uid, so each voter overwrites their own single vote.
     */
    override suspend fun setVote(
        dinnerId: String,
        voterUid: String,
        placeIds: Set<String>,
        slotIds: Set<String>,
    ) {
        withFirestoreErrorMapping {
            // The merge-set replaces each array as a whole; arrays are not merged element by
            // element. Passing an empty set therefore clears that voter's picks for that kind.
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("votes")
                .document(voterUid)
                .set(
                    mapOf(
                        "placeIds" to placeIds.toList(),
                        "slotIds" to slotIds.toList(),
                    ),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    override suspend fun lockDecision(dinnerId: String, placeId: String, time: Long) {
        // The arguments are passed to lockDecisionDocument in the order placeId, time, dinnerId.
        // Any failure it raises is rethrown through FirestoreErrorMapper.
        withFirestoreErrorMapping { lockDecisionDocument(placeId, time, dinnerId) }
    }

    /**
     * The callable's result is ignored. A failed precondition maps to the default
     * AppError.InviteExpired.
     */
    override suspend fun saveRestaurantOnLock(dinnerId: String, placeId: String) {
        // Saves the locked restaurant server-side. Failures surface to the caller.
        callFunction(
            functionName = "saveRestaurantOnLockCallable",
            payload = mapOf(
                "dinnerId" to dinnerId,
                "placeId" to placeId,
            ),
        )
    }

    /**
     * Uses update, so the call fails if the dinner document does not exist, and it changes only
     * the status field. It writes the literal string "at_table" rather than going through a
     * DinnerStatus wire value.
     */
    override suspend fun advanceToAtTable(dinnerId: String) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .update(
                    mapOf(
                        "status" to "at_table",
                    ),
                )
                .await()
        }
    }

    /**
     * Any failure from addDependentDocument is rethrown through FirestoreErrorMapper. Note that
     * dinnerId is passed as the last argument.
     */
    override suspend fun addDependent(
        dinnerId: String,
        displayName: String,
        category: AttendeeCategory,
        guardianUid: String?,
    ) {
        withFirestoreErrorMapping {
            addDependentDocument(displayName, category, guardianUid, dinnerId)
        }
    }

    /**
     * The merge-set changes only displayName and category. The attendee's other fields, such as
     * rsvp or paid amounts, are kept.
     */
    override suspend fun updateDependent(
        dinnerId: String,
        attendeeId: String,
        displayName: String,
        category: AttendeeCategory,
    ) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("attendees")
                .document(attendeeId)
                .set(
                    mapOf(
                        "displayName" to displayName,
                        "category" to category.wireValue,
                    ),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    /**
     * Deletes the attendee document itself. Firestore treats deleting a document that does not
     * exist as a success.
     */
    override suspend fun removeDependent(dinnerId: String, attendeeId: String) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("attendees")
                .document(attendeeId)
                .delete()
                .await()
        }
    }

    /**
     * Writes only the category wire value, with merge, so the attendee's other fields are
     * untouched.
     */
    override suspend fun setMemberCategory(dinnerId: String, attendeeId: String, category: AttendeeCategory) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("attendees")
                .document(attendeeId)
                .set(
                    mapOf("category" to category.wireValue),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    override suspend fun setWeightOverride(dinnerId: String, attendeeId: String, weightOverride: Double?) {
        withFirestoreErrorMapping {
            val doc = firestore.collection("dinners")
                .document(dinnerId)
                .collection("attendees")
                .document(attendeeId)
            // A null override removes the field with FieldValue.delete() instead of storing null.
            val data: Map<String, Any> = if (weightOverride != null) {
                mapOf("weightOverride" to weightOverride)
            } else {
                mapOf("weightOverride" to FieldValue.delete())
            }
            doc.set(data, SetOptions.merge()).await()
        }
    }

    /**
     * Writes the adult, teen and child weights under categoryWeights with merge, leaving the
     * dinner's other fields as they are.
     */
    override suspend fun setCategoryWeights(dinnerId: String, weights: CategoryWeights) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .set(
                    mapOf("categoryWeights" to mapOf(
                        "adult" to weights.adult,
                        "teen" to weights.teen,
                        "child" to weights.child,
                    )),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    override suspend fun setTeenMaxPay(dinnerId: String, teenMaxPayCents: Int?) {
        withFirestoreErrorMapping {
            // A null cap deletes teenMaxPayCents. Any non-null Int, including 0, is stored as
            // given.
            val value: Any = teenMaxPayCents ?: FieldValue.delete()
            firestore.collection("dinners")
                .document(dinnerId)
                .set(mapOf("teenMaxPayCents" to value), SetOptions.merge())
                .await()
        }
    }

    /**
     * Writes the weights and the teen cap in one merge-set, so they are applied together or not at
     * all. A null cap deletes the stored cap in the same write.
     */
    override suspend fun setSplitSetup(dinnerId: String, weights: CategoryWeights, teenMaxPayCents: Int?) {
        withFirestoreErrorMapping {
            val teenCap: Any = teenMaxPayCents ?: FieldValue.delete()
            firestore.collection("dinners")
                .document(dinnerId)
                .set(
                    mapOf(
                        "categoryWeights" to mapOf(
                            "adult" to weights.adult,
                            "teen" to weights.teen,
                            "child" to weights.child,
                        ),
                        "teenMaxPayCents" to teenCap,
                    ),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    /**
     * The place ID is sent under the key "suggestionId". A failed precondition maps to
     * AppError.ActionUnavailable rather than InviteExpired.
     */
    override suspend fun removePlaceSuggestion(dinnerId: String, placeId: String) {
        callFunction(
            functionName = "removePlaceSuggestionCallable",
            payload = mapOf("dinnerId" to dinnerId, "suggestionId" to placeId),
            failedPreconditionError = AppError.ActionUnavailable,
        )
    }

    /**
     * The slot ID is sent under the key "suggestionId". A failed precondition maps to
     * AppError.ActionUnavailable.
     */
    override suspend fun removeTimeSuggestion(dinnerId: String, slotId: String) {
        callFunction(
            functionName = "removeTimeSuggestionCallable",
            payload = mapOf("dinnerId" to dinnerId, "suggestionId" to slotId),
            failedPreconditionError = AppError.ActionUnavailable,
        )
    }

    /**
     * The callable's data must be a map whose keys are all Strings; otherwise the method throws
     * AppError.Unknown. Problems inside that map do not throw, because decodePreviewSettlement
     * falls back to empties and zeros.
     */
    override suspend fun previewSettlement(dinnerId: String): Settlement {
        val map = callFunction(
            functionName = "previewSettlementCallable",
            payload = mapOf("dinnerId" to dinnerId),
            failedPreconditionError = AppError.ActionUnavailable,
        ).data
            ?.asStringKeyedMap()
            ?: throw AppError.Unknown
        return decodePreviewSettlement(map)
    }

    /**
     * Observes the single document dinners/{dinnerId}/quickReceipt/current, which the
     * setQuickReceipt and clearQuickReceipt methods below write in parts. A missing document is
     * emitted as null.
     */
    override fun quickReceiptStream(dinnerId: String): Flow<QuickReceipt?> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .collection("quickReceipt")
            .document("current")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                val receipt = snapshot?.toObject(QuickReceiptDto::class.java)?.toDomain()
                trySend(receipt)
            }
        awaitClose { listener.remove() }
    }

    /**
     * Only billEntryMode is written, with merge, so the dinner's other fields are kept.
     */
    override suspend fun setBillEntryMode(dinnerId: String, mode: BillEntryMode) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .set(
                    mapOf("billEntryMode" to mode.wireValue),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    /**
     * Writes the confirmed total, the confirming uid and updatedAt with merge. The OCR and image
     * fields in the same document are left unchanged.
     */
    override suspend fun setQuickReceiptTotal(dinnerId: String, confirmedTotalCents: Int) {
        withFirestoreErrorMapping {
            val quickReceiptDoc = firestore.collection("dinners")
                .document(dinnerId)
                .collection("quickReceipt")
                .document("current")
            // Timestamps on the quick receipt are device-clock epoch milliseconds stored as plain
            // numbers, not Firestore Timestamps.
            val now = System.currentTimeMillis()
            quickReceiptDoc.set(
                quickReceiptTotalPayload(confirmedTotalCents, auth.currentUser?.uid.orEmpty(), now),
                SetOptions.merge(),
            ).await()
        }
    }

    /**
     * Deletes only the three confirmed-total fields. The document and its image and OCR fields
     * remain.
     */
    override suspend fun clearQuickReceiptTotal(dinnerId: String) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("quickReceipt")
                .document("current")
                .set(quickReceiptClearTotalPayload(), SetOptions.merge())
                .await()
        }
    }

    /**
     * Recording a new image also resets OCR, because the payload includes
     * quickReceiptClearOcrPayload. ocrStatus returns to NOT_RUN and any earlier candidate total
     * and confidence are removed.
     */
    override suspend fun setQuickReceiptEvidence(dinnerId: String, imageStoragePath: String) {
        withFirestoreErrorMapping {
            val quickReceiptDoc = firestore.collection("dinners")
                .document(dinnerId)
                .collection("quickReceipt")
                .document("current")
            val now = System.currentTimeMillis()
            quickReceiptDoc.set(
                quickReceiptEvidencePayload(
                    imageStoragePath = imageStoragePath,
                    uid = auth.currentUser?.uid.orEmpty(),
                    uploadedAtMillis = now,
                ),
                SetOptions.merge(),
            ).await()
        }
    }

    /**
     * Resets the OCR fields to NOT_RUN with no candidate, leaving the confirmed total and the
     * image fields untouched.
     */
    override suspend fun clearQuickReceiptOcr(dinnerId: String) {
        withFirestoreErrorMapping {
            val quickReceiptDoc = firestore.collection("dinners")
                .document(dinnerId)
                .collection("quickReceipt")
                .document("current")
            quickReceiptDoc.set(
                quickReceiptClearOcrPayload(),
                SetOptions.merge(),
            ).await()
        }
    }

    /**
     * Status, processing uid and processing time are always written. A null candidateTotalCents or
     * confidence deletes that field, so a stale value from an earlier run is not left behind.
     */
    override suspend fun setQuickReceiptOcrCandidate(
        dinnerId: String,
        status: ReceiptOcrStatus,
        candidateTotalCents: Int?,
        confidence: Double?,
    ) {
        withFirestoreErrorMapping {
            val quickReceiptDoc = firestore.collection("dinners")
                .document(dinnerId)
                .collection("quickReceipt")
                .document("current")
            val now = System.currentTimeMillis()
            quickReceiptDoc.set(
                quickReceiptOcrPayload(
                    status = status,
                    candidateTotalCents = candidateTotalCents,
                    confidence = confidence,
                    uid = auth.currentUser?.uid.orEmpty(),
                    processedAtMillis = now,
                ),
                SetOptions.merge(),
            ).await()
        }
    }

    /**
     * Results are ordered by createdAt ascending. Firestore's orderBy excludes documents that lack
     * createdAt, so such order items never appear in this stream.
     */
    override fun orderItemsStream(dinnerId: String): Flow<List<OrderItem>> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .collection("orderItems")
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                val items = snapshot?.toObjects(OrderItemDto::class.java).orEmpty()
                    .mapNotNull { it.toDomain() }
                trySend(items)
            }
        awaitClose { listener.remove() }
    }

    /**
     * Ordered by createdAt ascending, which excludes menu documents without createdAt. addMenuItem
     * and addMenuItems always set this field.
     */
    override fun menuItemsStream(dinnerId: String): Flow<List<MenuItem>> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .collection("menu")
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                val items = snapshot?.toObjects(MenuItemDto::class.java).orEmpty()
                    .mapNotNull { it.toDomain() }
                trySend(items)
            }
        awaitClose { listener.remove() }
    }

    /**
     * createdAt is the client-side Timestamp.now(), which places the item in menuItemsStream's
     * ordering. With no price given, defaultPriceCents is omitted.
     */
    override suspend fun addMenuItem(dinnerId: String, name: String, defaultPriceCents: Int?) {
        withFirestoreErrorMapping {
            val data = mutableMapOf<String, Any>(
                "name" to name,
                "createdAt" to Timestamp.now(),
            )
            defaultPriceCents?.let { data["defaultPriceCents"] = it }
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("menu")
                .add(data)
                .await()
        }
    }

    override suspend fun addMenuItems(
        dinnerId: String,
        items: List<ScannedMenuItem>,
    ) {
        // An empty list returns at once, without entering the error-mapping wrapper or creating a
        // batch.
        if (items.isEmpty()) return
        withFirestoreErrorMapping {
            val collection = firestore.collection("dinners")
                .document(dinnerId)
                .collection("menu")
            // Batched writes, chunked at Firestore's 500-operation batch limit.
            for (chunk in items.chunked(FIRESTORE_BATCH_LIMIT)) {
                val batch = firestore.batch()
                // All items in a chunk share one createdAt. Firestore breaks ties by document ID,
                // and auto-IDs are random, so menuItemsStream does not keep the scan order within
                // a chunk.
                val now = Timestamp.now()
                for (item in chunk) {
                    val data = mutableMapOf<String, Any>(
                        "name" to item.name,
                        "source" to item.source.wireValue,
                        "createdAt" to now,
                    )
                    item.defaultPriceCents?.let { data["defaultPriceCents"] = it }
                    // collection.document() generates a new auto-ID reference, so each scanned
                    // item becomes a new menu document, even if another item has the same name.
                    batch.set(collection.document(), data)
                }
                // Each chunk commits atomically, but chunks commit one after another. If a later
                // chunk fails, earlier chunks stay written. For example, with 1,200 items, a
                // failure in the third batch leaves 1,000 items saved.
                batch.commit().await()
            }
        }
    }

    /**
     * Uses a merge-set, so an item ID with no existing document creates one holding only name and
     * possibly a price, without createdAt.
     */
    override suspend fun updateMenuItem(dinnerId: String, itemId: String, name: String, defaultPriceCents: Int?) {
        withFirestoreErrorMapping {
            val data = mutableMapOf<String, Any>("name" to name)
            // A null price clears the stored price.
            data["defaultPriceCents"] = defaultPriceCents ?: FieldValue.delete()
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("menu")
                .document(itemId)
                .set(data, SetOptions.merge())
                .await()
        }
    }

    /**
     * Deletes the menu item document. Deleting an ID that does not exist still succeeds.
     */
    override suspend fun deleteMenuItem(dinnerId: String, itemId: String) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("menu")
                .document(itemId)
                .delete()
                .await()
        }
    }

    /**
     * The whole OrderItemDto is serialised, so the stored field names come from that class.
     * addedByUid is empty with no signed-in user, and createdAt is set so the item appears in
     * orderItemsStream.
     */
    override suspend fun addOrderItem(
        dinnerId: String,
        name: String,
        priceCents: Int,
        quantity: Int,
        sharerAttendeeIds: List<String>,
    ) {
        withFirestoreErrorMapping {
            val dto = OrderItemDto(
                name = name,
                priceCents = priceCents,
                quantity = quantity,
                sharerAttendeeIds = sharerAttendeeIds,
                addedByUid = auth.currentUser?.uid.orEmpty(),
                createdAt = Timestamp.now(),
            )
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("orderItems")
                .add(dto)
                .await()
        }
    }

    override suspend fun updateOrderItem(
        dinnerId: String,
        itemId: String,
        name: String,
        priceCents: Int,
        quantity: Int,
        sharerAttendeeIds: List<String>,
    ) {
        // Builds a FirestoreDinnerRepositoryUpdateOrderItem and invokes it at once with the
        // trailing (). That class uses update, so a missing item fails, and createdAt and
        // addedByUid are not touched.
        withFirestoreErrorMapping {
            FirestoreDinnerRepositoryUpdateOrderItem(
                name,
                priceCents,
                quantity,
                sharerAttendeeIds,
                this,
                dinnerId,
                itemId,
            )()
        }
    }

    /**
     * Deletes the order item document. Deleting an ID that does not exist still succeeds.
     */
    override suspend fun deleteOrderItem(dinnerId: String, itemId: String) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("orderItems")
                .document(itemId)
                .delete()
                .await()
        }
    }

    /**
     * Writes attended and paidAmountCents together in one merge-set. The attendee's category, rsvp
     * and other fields are kept.
     */
    override suspend fun setAttendeeSettleFields(
        dinnerId: String,
        attendeeId: String,
        attended: Boolean,
        paidAmountCents: Int,
    ) {
        withFirestoreErrorMapping {
            firestore.collection("dinners")
                .document(dinnerId)
                .collection("attendees")
                .document(attendeeId)
                .set(
                    mapOf(
                        "attended" to attended,
                        "paidAmountCents" to paidAmountCents,
                    ),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    /**
     * The callable's result is ignored. A failed precondition maps to the default
     * AppError.InviteExpired.
     */
    override suspend fun finalizeDinner(dinnerId: String) {
        // Finalization runs server-side in the callable.
        callFunction(
            functionName = "finalizeDinnerCallable",
            payload = mapOf("dinnerId" to dinnerId),
        )
    }

    override fun settlementStream(dinnerId: String): Flow<Settlement?> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .collection("settlement")
            .document("current")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                // A missing settlement document is emitted as null.
                val settlement = snapshot?.toObject(SettlementDto::class.java)?.toDomain()
                trySend(settlement)
            }
        awaitClose { listener.remove() }
    }

    /**
     * Streams the transfers under settlement/current/transfers.
     */
    override fun transfersStream(dinnerId: String): Flow<List<SettlementTransfer>> = callbackFlow {
        val listener = firestore.collection("dinners")
            .document(dinnerId)
            .collection("settlement")
            .document("current")
            .collection("transfers")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(FirestoreErrorMapper.map(error))
                    return@addSnapshotListener
                }
                // copy(id = doc.id) makes the domain transfer's id the Firestore document ID,
                // which is the transferId that updateTransferStatus expects. Documents that fail
                // to map are dropped.
                val transfers = snapshot?.documents.orEmpty().mapNotNull { doc ->
                    doc.toObject(SettlementTransferDto::class.java)?.copy(id = doc.id)?.toDomain()
                }
                trySend(transfers)
            }
        awaitClose { listener.remove() }
    }

    /**
     * Writes the transfer's status and, if given, its payment reference in one merge-set on the
     * transfer document.
     */
    override suspend fun updateTransferStatus(
        dinnerId: String,
        transferId: String,
        status: TransferStatus,
        paymentReference: String?,
    ) {
        withFirestoreErrorMapping {
            val doc = firestore.collection("dinners")
                .document(dinnerId)
                .collection("settlement")
                .document("current")
                .collection("transfers")
                .document(transferId)
            // Persist the wire value of the status.
            val data: MutableMap<String, Any> = mutableMapOf(
                "status" to status.wireValue,
            )
            // A null paymentReference leaves any stored reference in place rather than clearing
            // it.
            if (paymentReference != null) data["paymentReference"] = paymentReference
            doc.set(data, SetOptions.merge()).await()
        }
    }

    /**
     * successorUid is sent only when non-null. A failed precondition from the callable maps to
     * AppError.ActionUnavailable.
     */
    override suspend fun leaveDinner(dinnerId: String, successorUid: String?) {
        // Membership changes run server-side in the leave callable.
        val payload = mutableMapOf<String, Any>("dinnerId" to dinnerId)
        if (successorUid != null) payload["successorUid"] = successorUid
        callFunction(
            functionName = "leaveDinnerCallable",
            payload = payload,
            failedPreconditionError = AppError.ActionUnavailable,
        )
    }

    /**
     * A failed precondition maps to the default AppError.InviteExpired, and the result is ignored.
     */
    override suspend fun reopenDinner(dinnerId: String) {
        // Reopening runs server-side in the callable.
        callFunction(
            functionName = "reopenDinnerCallable",
            payload = mapOf("dinnerId" to dinnerId),
        )
    }

    /**
     * Returns null for a null or unrecognised wire value. joinDinner turns that null into
     * AppError.Unknown.
     */
    private fun parseDinnerStatus(value: String?): DinnerStatus? {
        return DinnerStatus.fromWireValue(value)
    }

    /**
     * The + operator joins the OCR reset map with the image fields. The keys do not overlap, so
     * the result holds all eight entries.
     */
    private fun quickReceiptEvidencePayload(
        imageStoragePath: String,
        uid: String,
        uploadedAtMillis: Long,
    ): Map<String, Any> = quickReceiptClearOcrPayload() + mapOf(
        "imageStoragePath" to imageStoragePath,
        "imageUploadedByUid" to uid,
        "imageUploadedAt" to uploadedAtMillis,
    )

    /**
     * Used only through merge-sets, so these three fields replace any earlier confirmed total
     * without touching the other quick-receipt fields.
     */
    private fun quickReceiptTotalPayload(
        confirmedTotalCents: Int,
        uid: String,
        updatedAtMillis: Long,
    ): Map<String, Any> = mapOf(
        "confirmedTotalCents" to confirmedTotalCents,
        "confirmedByUid" to uid,
        "updatedAt" to updatedAtMillis,
    )

    /**
     * Each value is FieldValue.delete(), which only takes effect in a merge-set or update.
     * setQuickReceiptTotal and clearQuickReceiptTotal write the same three keys.
     */
    private fun quickReceiptClearTotalPayload(): Map<String, Any> = mapOf(
        "confirmedTotalCents" to FieldValue.delete(),
        "confirmedByUid" to FieldValue.delete(),
        "updatedAt" to FieldValue.delete(),
    )

    /**
     * The null-to-delete mapping makes a new OCR result fully replace the previous one. For
     * example, a FAILED status with no candidate removes an earlier candidate total.
     */
    private fun quickReceiptOcrPayload(
        status: ReceiptOcrStatus,
        candidateTotalCents: Int?,
        confidence: Double?,
        uid: String,
        processedAtMillis: Long,
    ): Map<String, Any> = mapOf(
        "ocrStatus" to status.wireValue,
        "ocrCandidateTotalCents" to (candidateTotalCents ?: FieldValue.delete()),
        "ocrConfidence" to (confidence ?: FieldValue.delete()),
        "ocrProcessedByUid" to uid,
        "ocrProcessedAt" to processedAtMillis,
    )

    /**
     * Sets ocrStatus to NOT_RUN rather than deleting it, so the document always keeps an ocrStatus
     * after a reset. The other four OCR fields are deleted.
     */
    private fun quickReceiptClearOcrPayload(): Map<String, Any> = mapOf(
        "ocrStatus" to ReceiptOcrStatus.NOT_RUN.wireValue,
        "ocrCandidateTotalCents" to FieldValue.delete(),
        "ocrConfidence" to FieldValue.delete(),
        "ocrProcessedByUid" to FieldValue.delete(),
        "ocrProcessedAt" to FieldValue.delete(),
    )

    /**
     * Any throwable from block is rethrown as FirestoreErrorMapper.map(throwable), so callers see
     * mapped errors rather than raw Firebase exceptions. A successful block's value is returned
     * unchanged.
     */
    private suspend fun <T> withFirestoreErrorMapping(block: suspend () -> T): T = try {
        block()
    } catch (throwable: Throwable) {
        throw FirestoreErrorMapper.map(throwable)
    }

    /**
     * Calls a Cloud Functions callable and maps any failure through [functionsErrorMapper].
     */
    private suspend fun callFunction(
        functionName: String,
        payload: Map<String, Any>,
        failedPreconditionError: AppError = AppError.InviteExpired,
    ): HttpsCallableResult = try {
        // Looks up the callable by name, sends the payload map and suspends until the returned
        // Task completes.
        functions.getHttpsCallable(functionName)
            .call(payload)
            .await()
    } catch (throwable: Throwable) {
        // failedPreconditionError tells the mapper which AppError stands for a failed
        // precondition. It defaults to InviteExpired, and the suggestion removal, preview and
        // leave calls pass ActionUnavailable.
        throw functionsErrorMapper(throwable, failedPreconditionError)
    }

    // Decodes the previewSettlement callable payload. Malformed lists degrade to empty lists
    // instead of throwing.
    private fun decodePreviewSettlement(payload: Map<*, *>): Settlement {
        // A missing or malformed "settlement" entry becomes an empty map. The result then has
        // computedAt 0 and no per-attendee shares.
        val settlementMap = payload["settlement"].asStringKeyedMap().orEmpty()
        // Missing ids become empty strings and missing or non-numeric amounts become 0. For
        // example, an entry of {"attendeeId": "a1", "owedCents": 1250.0} gives owedCents 1250 and
        // paidCents 0.
        val perAttendee = settlementMap["perAttendee"].asStringKeyedMapList().map { entry ->
            PerAttendeeShare(
                attendeeId = (entry["attendeeId"] as? String).orEmpty(),
                owedCents = entry.asInt("owedCents"),
                paidCents = entry.asInt("paidCents"),
                netCents = entry.asInt("netCents"),
            )
        }
        // Transfers are read from the top-level payload, not from inside "settlement".
        // paymentReference is always null here, and an unknown status string is passed through
        // normalizedTransferStatus.
        val transfers = payload["transfers"].asStringKeyedMapList().map { transfer ->
            SettlementTransfer(
                id = (transfer["id"] as? String).orEmpty(),
                fromAttendeeId = (transfer["fromAttendeeId"] as? String).orEmpty(),
                toAttendeeId = (transfer["toAttendeeId"] as? String).orEmpty(),
                amountCents = transfer.asInt("amountCents"),
                payeeBankAccount = transfer["payeeBankAccount"] as? String,
                payeeBankName = transfer["payeeBankName"] as? String,
                status = normalizedTransferStatus(transfer["status"] as? String),
                paymentReference = null,
                fromUid = transfer["fromUid"] as? String,
                toUid = transfer["toUid"] as? String,
            )
        }
        // computedAt accepts either a Firestore Timestamp or a number (see asLong) and becomes 0
        // when absent.
        return Settlement(
            computedAt = settlementMap.asLong("computedAt"),
            perAttendee = perAttendee,
            transfers = transfers,
        )
    }

    // Returns null unless this is a map whose keys are all Strings.
    private fun Any?.asStringKeyedMap(): Map<*, *>? {
        // Any non-map value, including null, gives null, which previewSettlement turns into
        // AppError.Unknown.
        val map = this as? Map<*, *> ?: return null
        // An empty map passes, because all() is true when there are no keys.
        return map.takeIf { map.keys.all { key -> key is String } }
    }

    // Returns the list's maps, or an empty list if this is not a list or any member is not a
    // String-keyed map.
    private fun Any?.asStringKeyedMapList(): List<Map<*, *>> {
        // Anything that is not a List, including null, decodes as an empty list.
        val list = this as? List<*> ?: return emptyList()
        val maps = list.map { it as? Map<*, *> }
        // The check is all-or-nothing. For example, a list of [{"id": "t1"}, 5] yields an empty
        // list instead of just the one valid map.
        if (maps.any { it == null || it.keys.any { key -> key !is String } }) return emptyList()
        return maps.filterNotNull()
    }

    /**
     * Non-numeric or missing values become 0. Doubles are truncated toward zero, so 12.9 becomes
     * 12.
     */
    private fun Map<*, *>.asInt(key: String): Int = (this[key] as? Number)?.toInt() ?: 0

    /**
     * A Timestamp becomes epoch milliseconds through toDate().time. A plain number is taken as
     * already being a Long value.
     */
    private fun Map<*, *>.asLong(key: String): Long = when (val raw = this[key]) {
        is Timestamp -> raw.toDate().time
        is Number -> raw.toLong()
        else -> 0L
    }
}
