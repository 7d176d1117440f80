/*
 * Returns the dinner repository's flow of dinners for one uid as is, with no filtering or mapping
 * done here.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.repository.DinnerRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class ObserveDinnerListUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    operator fun invoke(uid: String): Flow<List<Dinner>> = dinnerRepository.observeDinners(uid)
}
