/*
 * Checks that cancelling a pending sign-in, dinner creation, join or profile load leaves no trace.
 * Each view model gets a dependency that suspends until cancelled. Each action is started
 * undispatched so it runs straight into that suspension, and is then cancelled and joined.
 * Afterwards nothing past the call has run, no error message is set and the busy flags are
 * cleared.
 */
package com.daldatix.app.feature

import com.daldatix.app.core.utils.InviteLinkParser
import com.daldatix.app.feature.auth.AuthState
import com.daldatix.app.feature.auth.AuthViewModel
import com.daldatix.app.feature.create.CreateDinnerViewModel
import com.daldatix.app.feature.join.JoinDinnerViewModel
import com.daldatix.app.feature.profile.ProfileViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: coroutine stack-trace recovery looks up android.os.Build, which only the
// sandbox can load.
@RunWith(RobolectricTestRunner::class)
class CancelledSubmitTest {
    @Test
    fun aCancelledSignInCreateJoinOrProfileLoadShowsNoErrorAndDoesNotCarryOn() = runBlocking {
        // Only the Apple sign-in path is exercised, so the Google callback is a no-op.
        val auth = AuthViewModel(signInWithApple = { awaitCancellation() }, signInWithGoogle = {})
        val create = CreateDinnerViewModel(createDinner = { _, _ -> awaitCancellation() })
        // A title is set so that submit gets as far as calling createDinner.
        create.title = "Tea"
        val join =
            JoinDinnerViewModel(InviteLinkParser(), joinDinner = { _, _ -> awaitCancellation() })
        val profile =
            ProfileViewModel(
                loadProfile = { awaitCancellation() },
                saveProfile = { _, _, _ -> },
                uid = "ann",
            )
        // Set only if an action returns normally after cancellation.
        var carriedOn = false
        for (submit in
            listOf(
                suspend { auth.signInWithApple() },
                suspend { create.submit() },
                suspend { join.submit("https://x.test/d/abc?t=t1") },
                suspend { profile.load() },
            )) {
            // UNDISPATCHED runs submit() at once, up to its suspension, before cancelAndJoin. A
            // normally dispatched launch could be cancelled before starting, and the test would
            // then prove nothing.
            launch(start = CoroutineStart.UNDISPATCHED) {
                    submit()
                    carriedOn = true
                }
                .cancelAndJoin()
        }
        assertFalse(carriedOn)
        // Auth state must equal a fresh AuthState, with no error recorded.
        assertEquals(AuthState(), auth.state.value)
        assertEquals(
            listOf(null, null, null),
            listOf(create.errorMessage, join.errorMessage, profile.errorMessage),
        )
        // Both busy flags must be reset after cancellation.
        assertFalse(create.isSubmitting || profile.isLoading)
    }
}
