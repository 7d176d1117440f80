/*
 * Stores a dinner's category weights through the dinner repository, passing the weights object on
 * unchanged with no checks of its own.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class SetCategoryWeightsUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository
) {
    suspend operator fun invoke(dinnerId: String, weights: CategoryWeights) {
        dinnerRepository.setCategoryWeights(dinnerId = dinnerId, weights = weights)
    }
}
