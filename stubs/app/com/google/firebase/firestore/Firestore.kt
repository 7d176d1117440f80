// Stand-in for Cloud Firestore (firebase-firestore, which no registry here serves): a small
// in-memory document store on this machine with the members the app calls. Writes are applied at
// once, every listener on a changed collection or document hears the new snapshot, and each call
// answers with a completed play-services Task, so the app's await() runs as written.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps every document in one path-keyed map that references read and change through read,
 * children and write, under the instance lock. After each change, write calls every listener
 * registered on that document's path or its parent collection's path, on the caller's thread and
 * outside the lock.
 */
class FirebaseFirestore internal constructor() {
    /** Documents by full path ("dinners/d1/attendees/a1"), each with its fields in write order. */
    internal val documents = LinkedHashMap<String, Map<String, Any?>>()
    private val listeners = CopyOnWriteArrayList<Pair<String, () -> Unit>>()

    fun collection(path: String): CollectionReference = CollectionReference(this, path)

    fun batch(): WriteBatch = WriteBatch(this)

    /** Reads one document's fields as stored; null when it does not exist. */
    @Synchronized internal fun read(path: String): Map<String, Any?>? = documents[path]

    /** The documents directly under a collection path, in the order they were first written. */
    @Synchronized
    internal fun children(collectionPath: String): List<Pair<String, Map<String, Any?>>> =
        documents
            .filterKeys {
                it.substringBeforeLast('/') == collectionPath &&
                    it.count { c -> c == '/' } == collectionPath.count { c -> c == '/' } + 1
            }
            .map { (path, data) -> path.substringAfterLast('/') to data }

    /** Applies one write: null data deletes the document. Listeners hear it afterwards. */
    internal fun write(path: String, data: Map<String, Any?>?) {
        synchronized(this) {
            if (data == null) documents.remove(path) else documents[path] = data
        }
        val collectionPath = path.substringBeforeLast('/')
        listeners.filter { it.first == path || it.first == collectionPath }.forEach { it.second() }
    }

    internal fun listen(path: String, onChange: () -> Unit): ListenerRegistration {
        val entry = path to onChange
        listeners.add(entry)
        // The listener hears the current snapshot at once, inside this call, where Firestore
        // delivers it later, on the main thread by default.
        onChange()
        return ListenerRegistration { listeners.remove(entry) }
    }

    companion object {
        private var instance: FirebaseFirestore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseFirestore =
            instance ?: FirebaseFirestore().also { instance = it }

        /** Starts an empty store, as a new server would be (tests start each case on one). */
        @JvmStatic
        @Synchronized
        fun reset() {
            instance = null
        }
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

open class Query
internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val arrayContains: Pair<String, Any>? = null,
    private val order: Pair<String, Direction>? = null,
) {
    enum class Direction {
        ASCENDING,
        DESCENDING,
    }

    fun whereArrayContains(field: String, value: Any): Query =
        Query(firestore, path, field to value, order)

    fun orderBy(field: String, direction: Direction): Query =
        Query(firestore, path, arrayContains, field to direction)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen(path) { listener.onEvent(snapshot(), null) }

    private fun snapshot(): QuerySnapshot {
        // Without orderBy, results keep this first-write order, where Firestore orders them by
        // document id.
        var docs = firestore.children(path)
        arrayContains?.let { (field, value) ->
            docs = docs.filter { (it.second[field] as? List<*>)?.contains(value) == true }
        }
        order?.let { (field, direction) ->
            // As Firestore does, a document without the field is left out of an ordered query.
            docs = docs.filter { it.second.containsKey(field) }
            // Values of different types, such as a number and a string, make compareTo throw here,
            // where Firestore orders across types.
            val sorted = docs.sortedWith(compareBy(nullsFirst()) { orderKey(it.second[field]) })
            docs = if (direction == Direction.DESCENDING) sorted.reversed() else sorted
        }
        return QuerySnapshot(docs.map { (id, data) -> DocumentSnapshot(id, data) })
    }

    private fun orderKey(value: Any?): Comparable<Any>? {
        @Suppress("UNCHECKED_CAST")
        return when (value) {
            is com.google.firebase.Timestamp -> value.toDate().time
            is Number -> value.toDouble()
            else -> value as? Comparable<*>
        }
            as Comparable<Any>?
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path) {
    fun document(path: String): DocumentReference =
        DocumentReference(firestore, "${this.path}/$path")

    fun document(): DocumentReference =
        document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun add(data: Any): Task<DocumentReference> {
        val ref = document()
        ref.set(data)
        return Tasks.forResult(ref)
    }
}

class DocumentReference
internal constructor(private val firestore: FirebaseFirestore, internal val path: String) {
    val id: String
        get() = path.substringAfterLast('/')

    fun collection(path: String): CollectionReference =
        CollectionReference(firestore, "${this.path}/$path")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun set(data: Any): Task<Void> {
        firestore.write(path, applyValues(emptyMap(), DataMapper.toMap(data), deep = true))
        return done()
    }

    fun set(data: Any, options: SetOptions): Task<Void> {
        val base = if (options.merge) firestore.read(path).orEmpty() else emptyMap()
        firestore.write(path, applyValues(base, DataMapper.toMap(data), deep = options.merge))
        return done()
    }

    fun update(data: Map<String, Any?>): Task<Void> {
        val current =
            firestore.read(path)
                ?: return Tasks.forException(
                    FirebaseFirestoreException(
                        "No document to update: $path",
                        FirebaseFirestoreException.Code.NOT_FOUND,
                    )
                )
        firestore.write(path, applyValues(current, DataMapper.toMap(data)))
        return done()
    }

    fun update(field: FieldPath, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        // Segments are joined with dots and split again by update, so a field name that holds a
        // dot becomes a nested path, unlike Firestore's FieldPath.
        val updates = mutableMapOf<String, Any?>(field.segments.joinToString(".") to value)
        moreFieldsAndValues.toList().chunked(2).forEach { (key, v) ->
            updates[(key as? FieldPath)?.segments?.joinToString(".") ?: key.toString()] = v
        }
        return update(updates)
    }

    fun delete(): Task<Void> {
        firestore.write(path, null)
        return done()
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen(path) { listener.onEvent(snapshot(), null) }

    private fun snapshot() = DocumentSnapshot(id, firestore.read(path))

    private fun done(): Task<Void> = Tasks.forResult(null)
}

/**
 * Writes each value over [base]: dotted keys reach into maps and FieldValue sentinels act. With
 * [deep] (a merging set) nested maps merge into the stored ones; otherwise they replace them.
 */
internal fun applyValues(
    base: Map<String, Any?>,
    updates: Map<String, Any?>,
    deep: Boolean = false,
): Map<String, Any?> {
    val result = LinkedHashMap(base)
    updates.forEach { (key, value) ->
        put(result, if (deep) listOf(key) else key.split('.'), value, deep)
    }
    return result
}

@Suppress("UNCHECKED_CAST")
private fun put(target: MutableMap<String, Any?>, keys: List<String>, value: Any?, deep: Boolean) {
    val key = keys.first()
    val stored = target[key] as? Map<String, Any?>
    when {
        keys.size > 1 ->
            target[key] =
                LinkedHashMap(stored.orEmpty()).also { put(it, keys.drop(1), value, deep) }
        value is FieldValue.Delete -> target.remove(key)
        value is FieldValue.ArrayUnion ->
            target[key] =
                (target[key] as? List<Any?>).orEmpty().let { old ->
                    old + value.elements.filter { it !in old }
                }
        value is Map<*, *> ->
            target[key] =
                applyValues(
                    if (deep) stored.orEmpty() else emptyMap(),
                    value as Map<String, Any?>,
                    deep,
                )
        else -> target[key] = value
    }
}

class DocumentSnapshot
internal constructor(val id: String, private val fields: Map<String, Any?>?) {
    // Null-valued fields are dropped here, where Firestore's getData keeps them.
    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any>?
        get() = fields?.filterValues { it != null } as Map<String, Any>?

    fun exists(): Boolean = fields != null

    fun <T> toObject(clazz: Class<T>): T? = fields?.let { DataMapper.toObject(it, clazz, id) }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    fun <T> toObjects(clazz: Class<T>): List<T> = documents.mapNotNull { it.toObject(clazz) }
}

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = mutableListOf<Pair<DocumentReference, Any>>()

    fun set(ref: DocumentReference, data: Any): WriteBatch = apply { writes.add(ref to data) }

    fun commit(): Task<Void> {
        if (writes.size > 500) {
            return Tasks.forException(
                FirebaseFirestoreException(
                    "A batch takes at most 500 writes",
                    FirebaseFirestoreException.Code.INVALID_ARGUMENT,
                )
            )
        }
        // Each write is applied and heard on its own, so listeners can see part of a batch, where
        // Firestore commits a batch atomically.
        writes.forEach { (ref, data) -> ref.set(data) }
        return Tasks.forResult(null)
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic fun merge(): SetOptions = SetOptions(true)
    }
}

abstract class FieldValue internal constructor() {
    internal object Delete : FieldValue()

    internal class ArrayUnion(val elements: List<Any?>) : FieldValue()

    companion object {
        @JvmStatic fun delete(): FieldValue = Delete

        @JvmStatic fun arrayUnion(vararg elements: Any): FieldValue = ArrayUnion(elements.toList())
    }
}

class FieldPath private constructor(internal val segments: List<String>) {
    companion object {
        @JvmStatic fun of(vararg fieldNames: String): FieldPath = FieldPath(fieldNames.toList())
    }
}

class FirebaseFirestoreException(message: String, val code: Code) : FirebaseException(message) {
    enum class Code(private val value: Int) {
        OK(0),
        CANCELLED(1),
        UNKNOWN(2),
        INVALID_ARGUMENT(3),
        DEADLINE_EXCEEDED(4),
        NOT_FOUND(5),
        ALREADY_EXISTS(6),
        PERMISSION_DENIED(7),
        RESOURCE_EXHAUSTED(8),
        FAILED_PRECONDITION(9),
        ABORTED(10),
        OUT_OF_RANGE(11),
        UNIMPLEMENTED(12),
        INTERNAL(13),
        UNAVAILABLE(14),
        DATA_LOSS(15),
        UNAUTHENTICATED(16);

        fun value(): Int = value
    }
}

/** Marks the property that takes the document's id when it is read, and is not stored. */
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class DocumentId
