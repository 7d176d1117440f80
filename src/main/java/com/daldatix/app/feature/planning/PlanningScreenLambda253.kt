package com.daldatix.app.feature.planning

import androidx.compose.runtime.Composer

// Forwards the captured arguments together with the composer and the int argument.
class PlanningScreenLambda253(
    private val copy: com.daldatix.app.feature.planning.PlanningProposalCopy,
    private val submittedVotes: List<*>,
    private val showResultsToLocalUser: Boolean,
    private val availableSubActions: List<*>,
    private val hasAnonymousInput: Boolean,
    private val mutatingSubmissionId: String?,
    private val onCreateSectionDraft: () -> Unit,
    private val onSetSectionReaction: (com.daldatix.app.domain.models.ProposalReactionType) -> Unit,
    private val onSubmitSectionVote: Function4<com.daldatix.app.domain.models.ProposalBallot, List<String>, String, Int, Unit>,
    private val onApplyOutcome: (String) -> Unit,
    private val onLeaveBallot: () -> Unit,
    private val onEditVote: (String) -> Unit,
    private val dirty: Int,
    private val dirty1: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * onCreateSectionDraft and onLeaveBallot are both () -> Unit, and onApplyOutcome and
     * onEditVote both take a String, so the argument names are what bind each to the right
     * parameter. mutatingSubmissionId may be null and reaches the target as null. dirty and dirty1
     * pass through untouched.
     */
    override fun invoke(p1: Composer?, p2: Int) = planningScreenLambda253(
        copy = copy,
        submittedVotes = submittedVotes,
        showResultsToLocalUser = showResultsToLocalUser,
        availableSubActions = availableSubActions,
        hasAnonymousInput = hasAnonymousInput,
        mutatingSubmissionId = mutatingSubmissionId,
        onCreateSectionDraft = onCreateSectionDraft,
        onSetSectionReaction = onSetSectionReaction,
        onSubmitSectionVote = onSubmitSectionVote,
        onApplyOutcome = onApplyOutcome,
        onLeaveBallot = onLeaveBallot,
        onEditVote = onEditVote,
        dirty = dirty,
        dirty1 = dirty1,
        p1 = p1,
        p2 = p2
    )
}
