/*
 * Adapts JoinDinnerUseCase to a plain suspend function type, forwarding the dinner id and invite
 * token unchanged.
 */
package com.daldatix.app.android

import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.usecase.JoinDinnerUseCase

internal class JoinDinnerSuspendLambda(
    private val joinUseCase: JoinDinnerUseCase,
) : suspend (String, String) -> Dinner {
    override suspend fun invoke(dinnerId: String, inviteToken: String) =
        joinUseCase(dinnerId, inviteToken)

}
