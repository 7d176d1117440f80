package com.daldatix.app.feature.planning

import androidx.compose.runtime.Composer

// Forwards the captured arguments together with the composer and the int argument.
class PlanningScreenLambda188(
    private val copy: com.daldatix.app.feature.planning.PlanningProposalCopy,
    private val submittedVotes: List<*>,
    private val showResultsToLocalUser: Boolean,
    private val availableSubActions: List<*>,
    private val hasAnonymousInput: Boolean,
    private val mutatingSubmissionId: String?,
    private val onSubmitGoing: (String) -> Unit,
    private val onSubmitGoingMaybe: () -> Unit,
    private val onSaveGoingMaybe: () -> Unit,
    private val onClearGoingMaybe: (String) -> Unit,
    private val onClearReviewOutcome: () -> Unit,
    private val onAddToCommitment: Function4<com.daldatix.app.domain.models.ProposalBallot, List<String>, String, Int, Unit>,
    private val dirty: Int,
    private val dirty1: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Several callbacks share a type: onSubmitGoingMaybe and onSaveGoingMaybe are both () -> Unit,
     * and onSubmitGoing and onClearGoingMaybe both take a String. Named arguments bind each one to
     * its own parameter, where a positional call would compile with them swapped. dirty and dirty1
     * travel unchanged alongside p2.
     */
    override fun invoke(p1: Composer?, p2: Int) = planningScreenLambda188(
        copy = copy,
        submittedVotes = submittedVotes,
        showResultsToLocalUser = showResultsToLocalUser,
        availableSubActions = availableSubActions,
        hasAnonymousInput = hasAnonymousInput,
        mutatingSubmissionId = mutatingSubmissionId,
        onSubmitGoing = onSubmitGoing,
        onSubmitGoingMaybe = onSubmitGoingMaybe,
        onSaveGoingMaybe = onSaveGoingMaybe,
        onClearGoingMaybe = onClearGoingMaybe,
        onClearReviewOutcome = onClearReviewOutcome,
        onAddToCommitment = onAddToCommitment,
        dirty = dirty,
        dirty1 = dirty1,
        p1 = p1,
        p2 = p2
    )
}
