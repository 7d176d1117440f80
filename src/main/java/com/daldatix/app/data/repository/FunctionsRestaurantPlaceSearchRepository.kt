/*
 * Searches restaurant places and fetches one place's details by calling two callable Cloud
 * Functions through Firebase Functions. Each public method builds its request map with
 * RestaurantPlaceSearchMapper and sends it through callFunction. It then parses the returned map
 * back with the same mapper. Call failures pass through FunctionsErrorMapper, and a response that
 * parses to null becomes AppError.Unknown.
 */
package com.daldatix.app.data.repository

import com.google.firebase.functions.FirebaseFunctions
import com.daldatix.app.core.models.AppError
import com.daldatix.app.data.mapper.FunctionsErrorMapper
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.RestaurantLocation
import com.daldatix.app.domain.repository.RestaurantPlaceSearchRepository
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FunctionsRestaurantPlaceSearchRepository @Inject constructor(
    private val functions: FirebaseFunctions,
) : RestaurantPlaceSearchRepository {

    @Throws(AppError.Unknown::class)
    override suspend fun searchRestaurantPlaces(
        query: String,
        locationBias: RestaurantLocation?,
    ): List<RestaurantIdentity> {
        val payload = RestaurantPlaceSearchMapper.searchPayload(query, locationBias)
        val data = callFunction(SEARCH_CALLABLE_NAME, payload)
        // A null result from the mapper means the response map did not parse into candidates. It
        // is thrown here, outside callFunction's try, so FunctionsErrorMapper never sees it.
        return RestaurantPlaceSearchMapper.candidatesFrom(data) ?: throw AppError.Unknown
    }

    @Throws(AppError.Unknown::class)
    override suspend fun getRestaurantPlaceDetails(googlePlaceId: String): RestaurantIdentity {
        val payload = RestaurantPlaceSearchMapper.detailsPayload(googlePlaceId)
        val data = callFunction(DETAILS_CALLABLE_NAME, payload)
        // The same null-to-AppError.Unknown rule applies to the single-place details response.
        return RestaurantPlaceSearchMapper.identityResponseFrom(data) ?: throw AppError.Unknown
    }

    /**
     * Invokes [name] and returns the raw callable response map, mapping any failure to an
     * [AppError] via [FunctionsErrorMapper].
     */
    private suspend fun callFunction(name: String, payload: Map<String, Any?>): Map<*, *> =
        try {
            val result = functions.getHttpsCallable(name).call(payload).await()
            // A non-map response throws inside the try, so this AppError.Unknown is also passed
            // through FunctionsErrorMapper before leaving.
            result.data as? Map<*, *> ?: throw AppError.Unknown
        } catch (t: Throwable) {
            throw FunctionsErrorMapper.map(t)
        }

    private companion object {
        // Names of the callable Cloud Functions.
        const val SEARCH_CALLABLE_NAME = "searchRestaurantPlacesCallable"
        const val DETAILS_CALLABLE_NAME = "getRestaurantPlaceDetailsCallable"
    }
}
