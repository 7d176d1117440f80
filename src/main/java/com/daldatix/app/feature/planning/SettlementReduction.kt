/*
 * Wraps a settlement captured at construction into a reducer that copies it into the planning
 * state, with no dinner check.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.Settlement
import org.orbitmvi.orbit.syntax.Syntax

/**
 * Puts the given settlement into the state.
 */
internal class SettlementReduction(private val settlement: Settlement) {
    suspend operator fun invoke(syntax: Syntax<PlanningState, PlanningSideEffect>) {
        syntax.reduce { state.copy(settlement = settlement) }
    }
}
