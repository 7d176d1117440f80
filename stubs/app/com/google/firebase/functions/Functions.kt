// Stand-in for Cloud Functions for Firebase (firebase-functions, which no registry here serves):
// getHttpsCallable(name).call(data) runs the named callable's server work on this machine, in
// CallableServer, against the Firestore stand-in, as the signed-in user of the Auth stand-in.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        @JvmStatic
        fun getInstance(regionOrCustomDomain: String): FirebaseFunctions = FirebaseFunctions()
    }
}

class HttpsCallableReference internal constructor(private val name: String) {
    /**
     * Runs before it returns, so the task is already complete, unlike the library's network call;
     * data that is not a Map reaches the server as an empty map.
     */
    fun call(data: Any?): Task<HttpsCallableResult> =
        try {
            Tasks.forResult(
                HttpsCallableResult(
                    CallableServer.call(name, data as? Map<*, *> ?: emptyMap<String, Any>())
                )
            )
        } catch (e: FirebaseFunctionsException) {
            Tasks.forException(e)
        }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String, val code: Code) : FirebaseException(message) {
    /** In the order of the real enum: the app reads the ordinals. */
    enum class Code {
        OK,
        CANCELLED,
        UNKNOWN,
        INVALID_ARGUMENT,
        DEADLINE_EXCEEDED,
        NOT_FOUND,
        ALREADY_EXISTS,
        PERMISSION_DENIED,
        RESOURCE_EXHAUSTED,
        FAILED_PRECONDITION,
        ABORTED,
        OUT_OF_RANGE,
        UNIMPLEMENTED,
        INTERNAL,
        UNAVAILABLE,
        DATA_LOSS,
        UNAUTHENTICATED,
    }
}
