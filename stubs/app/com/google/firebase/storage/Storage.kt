// Stand-in for Cloud Storage for Firebase (firebase-storage, which no registry here serves): the
// uploaded bytes are kept in memory under their path, with their metadata.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseStorage private constructor() {
    /** Stored objects by path. */
    internal val objects = LinkedHashMap<String, Pair<ByteArray, StorageMetadata>>()

    val reference: StorageReference
        get() = StorageReference(this, "")

    /** The bytes stored under [path], or null. */
    fun bytesAt(path: String): ByteArray? = synchronized(objects) { objects[path]?.first }

    companion object {
        private var instance: FirebaseStorage? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseStorage = instance ?: FirebaseStorage().also { instance = it }
    }
}

class StorageReference
internal constructor(private val storage: FirebaseStorage, val path: String) {
    fun child(path: String): StorageReference =
        StorageReference(
            storage,
            listOf(this.path, path.trim('/')).filter { it.isNotEmpty() }.joinToString("/"),
        )

    // Keeps a copy at once and returns a finished task holding the given metadata, unlike the
    // library, whose UploadTask sends the bytes to the bucket.
    fun putBytes(bytes: ByteArray, metadata: StorageMetadata): Task<StorageMetadata> {
        synchronized(storage.objects) { storage.objects[path] = bytes.copyOf() to metadata }
        return Tasks.forResult(metadata)
    }
}

class StorageMetadata private constructor(val contentType: String?) {
    class Builder {
        private var contentType: String? = null

        fun setContentType(contentType: String?): Builder = apply { this.contentType = contentType }

        fun build(): StorageMetadata = StorageMetadata(contentType)
    }
}
