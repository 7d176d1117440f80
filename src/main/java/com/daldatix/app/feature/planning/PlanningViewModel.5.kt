package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.models.RSVP
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.usecase.AddMenuItemUseCase
import com.daldatix.app.domain.usecase.DeleteSavedRestaurantUseCase
import com.daldatix.app.domain.usecase.GetSavedRestaurantsUseCase
import com.daldatix.app.domain.usecase.ProposePlaceUseCase
import com.daldatix.app.domain.usecase.SetRSVPUseCase
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.ContainerHost

class PlanningViewModel(
    private val addMenuItemUseCase: AddMenuItemUseCase,
    private val setRSVPUseCase: SetRSVPUseCase,
    private val proposePlaceUseCase: ProposePlaceUseCase,
    private val getSavedRestaurantsUseCase: GetSavedRestaurantsUseCase,
    private val deleteSavedRestaurantUseCase: DeleteSavedRestaurantUseCase,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    /**
     * Null until a dinner is known; every intent that needs it returns without a call or state
     * change while it is null.
     */
    private var dinnerId: String? = null

    // RSVP
    private fun setRSVP(attendeeId: String, rsvp: RSVP): Job = intent {
        val id = dinnerId ?: return@intent
        // Nothing is sent when the attendee is not in the current state or already has this RSVP,
        // so repeated taps make no call.
        val current = state.attendees.firstOrNull { it.id == attendeeId }?.rsvp ?: return@intent
        if (current == rsvp) return@intent
        try {
            setRSVPUseCase(id, attendeeId, rsvp)
        } catch (e: Exception) {
            ignoreIosTryQuestionMarkFailure(e)
        }
    }

    // Candidates
    private fun proposePlace(
        name: String,
        address: String,
        note: String,
        identity: RestaurantIdentity? = null,
    ): Job = intent {
        val id = dinnerId ?: return@intent
        try {
            proposePlaceUseCase(id, name, address, note, identity)
        } catch (e: Exception) {
            ignoreIosTryQuestionMarkFailure(e)
        }
    }

    // Places
    private fun searchRestaurantPlaces(query: String): Job = intent {
        reduce { state.copy(placeSearchQuery = query) }
    }

    private fun clearPlaceSearch(): Job = intent {
        reduce { state.copy(placeSearchQuery = "", placeSearchResults = emptyList()) }
    }

    // Saved restaurants
    private fun loadSavedRestaurants(uid: String): Job = intent {
        reduce { state.copy(isLoadingSavedRestaurants = true) }
        try {
            val restaurants = getSavedRestaurantsUseCase(uid)
            reduce { state.copy(savedRestaurants = restaurants, isLoadingSavedRestaurants = false) }
        } catch (e: Exception) {
            // On failure the list is emptied and the loading flag still cleared, so the spinner
            // never stays on.
            reduce { state.copy(savedRestaurants = emptyList(), isLoadingSavedRestaurants = false) }
        }
    }

    private fun deleteSavedRestaurant(uid: String, restaurantId: String): Job = intent {
        try {
            deleteSavedRestaurantUseCase(uid, restaurantId)
        } catch (e: Exception) {
            // The restaurant is removed from the local list even if the delete fails.
        }
        reduce {
            state.copy(savedRestaurants = state.savedRestaurants.filter { it.id != restaurantId })
        }
    }

    // Menu
    private fun addMenuItem(name: String, defaultPriceCents: Int?): Job = intent {
        val id = dinnerId ?: return@intent
        // A previous error is cleared before retrying, so a stale message never shows beside a
        // later success.
        reduce { state.copy(menuSaveError = null) }
        try {
            addMenuItemUseCase(id, name, defaultPriceCents)
            // Success is posted as a one-off side effect rather than kept in state.
            postSideEffect(PlanningSideEffect.MenuSaveSucceeded)
        } catch (e: Exception) {
            reduce { state.copy(menuSaveError = appErrorMessageOrUnknown(e)) }
        }
    }
}
