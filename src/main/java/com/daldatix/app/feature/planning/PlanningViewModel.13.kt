package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.ReceiptOcrStatus
import com.daldatix.app.domain.usecase.PreviewSettlementUseCase
import com.daldatix.app.domain.usecase.ProposeTimeSlotUseCase
import com.daldatix.app.domain.usecase.SetQuickReceiptTotalUseCase
import com.daldatix.app.domain.usecase.SetVoteUseCase
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.ContainerHost

class PlanningViewModel(
    private val setVoteUseCase: SetVoteUseCase,
    private val proposeTimeSlotUseCase: ProposeTimeSlotUseCase,
    private val previewSettlementUseCase: PreviewSettlementUseCase,
    private val setQuickReceiptTotalUseCase: SetQuickReceiptTotalUseCase,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    var currentUserId: String? = null

    /**
     * While this is null, every intent below returns before touching state or calling a use case.
     */
    private var dinnerId: String? = null

    // Only the organizer may take over the total that OCR found on the quick receipt.
    private fun acceptQuickReceiptOcrSuggestion(): Job = intent {
        val id = dinnerId ?: return@intent
        val dinner = state.dinner ?: return@intent
        if (!isOrganizer(dinner, currentUserId)) return@intent
        val quickReceipt = state.quickReceipt ?: return@intent
        // The candidate total is used only when the status is FOUND, even if a value is present
        // otherwise.
        if (quickReceipt.ocrStatus != ReceiptOcrStatus.FOUND) return@intent
        val totalCents = quickReceipt.ocrCandidateTotalCents ?: return@intent

        // An earlier error is cleared first, so no message remains after a success.
        reduce { state.copy(errorMessage = null) }
        try {
            setQuickReceiptTotalUseCase.invoke(id, totalCents)
        } catch (e: Exception) {
            reduce { state.copy(errorMessage = appErrorMessageOrUnknown(e)) }
        }
    }

    private fun clearQuickReceiptProofError(): Job = intent {
        reduce { state.copy(quickReceiptProofError = null) }
    }

    private fun previewSettlement(): Job = intent {
        val id = dinnerId ?: return@intent
        // The old preview is dropped before the request, so a stale result is never shown next to
        // the loading flag. On failure it stays null.
        reduce {
            state.copy(
                settlementPreview = null,
                isPreviewingSettlement = true,
                settlementPreviewError = null,
            )
        }
        try {
            val settlement = previewSettlementUseCase.invoke(id)
            reduce {
                state.copy(
                    settlementPreview = settlement,
                    isPreviewingSettlement = false,
                    settlementPreviewError = null,
                )
            }
        } catch (e: Exception) {
            // An unavailable action is not reported to the user.
            val message = if (e == AppError.ActionUnavailable) {
                // A null message also clears any error left from an earlier attempt.
                null
            } else {
                messageOr(e, errorCopy.previewFailed)
            }
            reduce {
                state.copy(
                    settlementPreview = null,
                    isPreviewingSettlement = false,
                    settlementPreviewError = message,
                )
            }
        }
    }

    private fun proposeTimeSlot(datetime: Long): Job = intent {
        val id = dinnerId ?: return@intent
        try {
            proposeTimeSlotUseCase.invoke(id, datetime)
        } catch (e: Exception) {
            // A failure leaves state untouched here, and no error message is set.
            ignoreIosTryQuestionMarkFailure(e)
        }
    }

    private fun setVote(voterUid: String, placeIds: Set<String>, slotIds: Set<String>): Job = intent {
        val id = dinnerId ?: return@intent
        try {
            setVoteUseCase.invoke(id, voterUid, placeIds, slotIds)
        } catch (e: Exception) {
            ignoreIosTryQuestionMarkFailure(e)
        }
    }

    // Flips one place in the voter's current vote and keeps the slots already chosen.
    private fun togglePlaceVote(voterUid: String, placeId: String): Job = intent {
        val id = dinnerId ?: return@intent
        val vote = myVote(state.votes, voterUid)
        val placeIds = togglePlaceVotePlaceIds(vote, placeId)
        // With no earlier vote, the voter keeps no slots. The use case takes both sets, so the
        // chosen slots are sent again unchanged.
        val slotIds = vote?.slotIds ?: emptySet()
        try {
            setVoteUseCase.invoke(id, voterUid, placeIds, slotIds)
        } catch (e: Exception) {
            ignoreIosTryQuestionMarkFailure(e)
        }
    }
}
