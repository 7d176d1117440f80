package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.VoteSet

/**
 * Stores the pending votes and applies them to the state when a dinner is loaded.
 */
internal class DinnerVotesUpdate(private val viewModel: PlanningViewModel) {
    suspend operator fun invoke(votes: List<VoteSet>) {
        // Kept outside the state so votes arriving before a dinner exists are not dropped.
        viewModel.pendingVotes = votes
        viewModel.intent {
            reduce {
                if (state.dinner != null) state.copy(votes = viewModel.pendingVotes) else state
            }
        }
    }
}
