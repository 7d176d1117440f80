package com.daldatix.app.domain.repository

/** Owns deletion of the current account. */
interface AccountRepository {
    /** Deletes the current user's account. */
    suspend fun deleteAccount()
}
