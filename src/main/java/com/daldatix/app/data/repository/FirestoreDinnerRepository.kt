package com.daldatix.app.data.repository

/**
 * Firestore accepts at most 500 writes in one batch.
 */
private const val FIRESTORE_BATCH_LIMIT = 500
