/*
 * Saves one voter's selections for a dinner: a set of place ids and a set of slot ids. Both sets
 * are handed unchanged to the dinner repository.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetVoteUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(
        dinnerId: String,
        voterUid: String,
        placeIds: Set<String>,
        slotIds: Set<String>
    ) {
        dinnerRepository.setVote(
            dinnerId = dinnerId,
            voterUid = voterUid,
            placeIds = placeIds,
            slotIds = slotIds
        )
    }
}
