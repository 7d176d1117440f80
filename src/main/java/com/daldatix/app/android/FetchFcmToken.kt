package com.daldatix.app.android

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/** Fetches the current FCM registration token. */
internal suspend fun fetchFcmToken(): String = FirebaseMessaging.getInstance().token.await()
