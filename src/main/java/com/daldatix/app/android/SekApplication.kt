/*
 * Hilt application class that starts Firebase on create, printing and swallowing any exception so
 * app launch continues.
 */
package com.daldatix.app.android

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class SekApplication : Hilt_SekApplication() {
    override fun onCreate() {
        super.onCreate()
        try {
            com.google.firebase.FirebaseApp.initializeApp(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
