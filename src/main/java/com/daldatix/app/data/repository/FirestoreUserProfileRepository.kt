package com.daldatix.app.data.repository

import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.daldatix.app.data.mapper.FirestoreErrorMapper
import com.daldatix.app.data.mapper.toDomain
import com.daldatix.app.data.model.UserProfileDto
import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.UserProfileRepository
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirestoreUserProfileRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
) : UserProfileRepository {

    override suspend fun loadProfile(uid: String): UserProfile? =
        withFirestoreErrorMapping {
            val doc = firestore.collection("users").document(uid).get().await()
            if (!doc.exists()) {
                null
            } else {
                doc.toObject(UserProfileDto::class.java)?.toDomain(uid)
            }
        }

    override suspend fun saveProfile(profile: UserProfile) {
        withFirestoreErrorMapping {
            // Merge so the other fields of the user document are left untouched.
            firestore.collection("users").document(profile.uid)
                .set(
                    mapOf(
                        "bankAccount" to profile.bankAccount,
                        "bankName" to profile.bankName,
                    ),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    /**
     * arrayUnion adds dinnerId only if it is absent, so hiding twice leaves one entry; merge also
     * creates the document if it is missing.
     */
    override suspend fun hideDinner(uid: String, dinnerId: String) {
        withFirestoreErrorMapping {
            firestore.collection("users").document(uid)
                .set(
                    mapOf("hiddenDinners" to FieldValue.arrayUnion(dinnerId)),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    /**
     * Merge is deep, so registering a known token only refreshes its timestamp and leaves other
     * tokens in place.
     */
    override suspend fun registerFcmToken(uid: String, token: String) {
        withFirestoreErrorMapping {
            // The token is the map key under "fcmTokens"; the value is the last-seen time.
            firestore.collection("users").document(uid)
                .set(
                    fcmTokenMerge(token, System.currentTimeMillis()),
                    SetOptions.merge(),
                )
                .await()
        }
    }

    /**
     * Unlike set with merge, update fails when the document does not exist; that failure is mapped
     * like any other.
     */
    override suspend fun removeFcmToken(uid: String, token: String) {
        withFirestoreErrorMapping {
            // update() with a segmented FieldPath deletes exactly the "fcmTokens.<token>" entry.
            firestore.collection("users").document(uid)
                .update(fcmTokenFieldPath(token), FieldValue.delete())
                .await()
        }
    }

    /** Runs [block] and maps any failure through [FirestoreErrorMapper]. */
    private suspend fun <T> withFirestoreErrorMapping(block: suspend () -> T): T =
        try {
            block()
        } catch (t: Throwable) {
            // Every Throwable from the block, including cancellation, leaves as the mapper's
            // result.
            throw FirestoreErrorMapper.map(t)
        }

    private fun fcmTokenFieldPath(token: String): FieldPath =
        FieldPath.of(*fcmTokenFieldSegments(token).toTypedArray())

    companion object {
        /**
         * The `users/{uid}` merge payload that registers an FCM [token] with the given
         * timestamp: `mapOf("fcmTokens" to mapOf(token to lastSeenMillis))`.
         */
        internal fun fcmTokenMerge(token: String, lastSeenMillis: Long): Map<String, Any> =
            mapOf("fcmTokens" to mapOf(token to lastSeenMillis))

        /**
         * The field path segments for an FCM-token delete: `["fcmTokens", <token>]`. A
         * two-segment [FieldPath] keeps the token as one map key even if it contains a `.`.
         */
        internal fun fcmTokenFieldSegments(token: String): List<String> =
            listOf("fcmTokens", token)
    }
}
