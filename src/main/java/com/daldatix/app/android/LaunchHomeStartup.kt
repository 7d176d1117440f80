package com.daldatix.app.android

import com.daldatix.app.feature.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches home start-up work and the notification permission request concurrently. */
internal fun CoroutineScope.launchHomeStartup(model: HomeViewModel) {
    launch { model.start() }
    // Its own child coroutine, so it does not wait for start().
    launch { model.requestNotificationPermission() }
}
