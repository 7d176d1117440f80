package com.daldatix.app.feature.planning

import org.orbitmvi.orbit.syntax.Syntax

/** 장소 검색 결과 초기화 */
suspend fun Syntax<PlanningState, PlanningSideEffect>.clearPlaceSearch() =
    reduce {
        // Also drops the loading flag so no search spinner outlives cleared results.
        state.copy(
            placeSearchResults = emptyList(),
            isSearchingPlaces = false,
            placeSearchErrorMessage = null,
        )
    }
