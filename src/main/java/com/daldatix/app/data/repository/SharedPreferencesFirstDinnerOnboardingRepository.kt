/*
 * Persists whether first-dinner onboarding is completed as a single boolean in a private
 * SharedPreferences file. It reads false until setCompleted stores a value.
 */
package com.daldatix.app.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SharedPreferencesFirstDinnerOnboardingRepository @Inject constructor(
    @ApplicationContext context: Context,
) : FirstDinnerOnboardingRepository {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("sek_first_dinner_onboarding", Context.MODE_PRIVATE)

    override suspend fun isCompleted(): Boolean =
        prefs.getBoolean(KEY_COMPLETED, false)

    override suspend fun setCompleted(completed: Boolean) {
        // apply returns before the write reaches disk, but reads through the same preferences see
        // the new value at once.
        prefs.edit().putBoolean(KEY_COMPLETED, completed).apply()
    }

    private companion object {
        const val KEY_COMPLETED = "completed"
    }
}
