/*
 * Checks an invite link on the device, then calls the injected joinDinner function and turns each
 * outcome into screen state. submit clears the last result and parses the trimmed link, then maps
 * AppError subclasses, coroutine cancellation and any other exception to distinct outcomes.
 * submitScannedPayload also copies the payload into link before it submits.
 */
package com.daldatix.app.feature.join

import com.daldatix.app.core.models.AppError
import com.daldatix.app.core.models.userMessage
import com.daldatix.app.core.utils.InviteLinkParser
import com.daldatix.app.domain.models.Dinner
import kotlinx.coroutines.CancellationException

/**
 * Joins the dinner an invite link points at, whether typed, pasted or scanned. The screen reads
 * [joinedDinner] and [errorMessage] after each submit.
 */
class JoinDinnerViewModel(
    private val inviteLinkParser: InviteLinkParser,
    private val joinDinner: suspend (dinnerId: String, inviteToken: String) -> Dinner,
    var errorCopy: JoinDinnerErrorCopy = JoinDinnerErrorCopy(),
) {
    var link = ""
    var joinedDinner: Dinner? = null
        private set

    var errorMessage: String? = null
        private set

    /**
     * Uses the same trimmed parse as submit, so a payload accepted here is one that submit will
     * pass on to joinDinner.
     */
    fun isInvitePayload(payload: String): Boolean = inviteLinkParser.parse(payload.trim()) != null

    suspend fun submit(link: String) {
        // Cleared up front, so a failed or cancelled attempt never leaves an earlier dinner
        // showing as joined.
        joinedDinner = null
        // A link that doesn't parse never reaches the server.
        val invite = inviteLinkParser.parse(link.trim())
        if (invite == null) {
            errorMessage = errorCopy.invalidInviteLink
            return
        }
        errorMessage = null
        // Catch order matters: the specific AppError cases must come before AppError, and
        // CancellationException is rethrown before the catch-all Exception, so coroutine
        // cancellation still reaches the caller.
        try {
            joinedDinner = joinDinner(invite.dinnerId, invite.token)
        } catch (e: AppError.Cancelled) {
            // A cancelled join shows no message at all rather than an error.
            errorMessage = null
        } catch (e: AppError.InvalidInvite) {
            errorMessage = errorCopy.invalidInviteLink
        } catch (e: AppError) {
            // Any other AppError shows its userMessage() text, which is empty for some cases.
            errorMessage = e.userMessage()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorMessage = errorCopy.joinFailed
        }
    }

    suspend fun submitScannedPayload(payload: String) {
        // The scanned text goes into link first, so after a scan link holds the payload that was
        // submitted.
        link = payload
        submit(payload)
    }
}
