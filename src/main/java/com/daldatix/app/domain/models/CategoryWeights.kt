/*
 * Holds one bill weight per attendee category, and weightFor returns the weight for a given
 * category, e.g. TEEN under DEFAULTS gives 0.5.
 */
package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * Per-category bill weight.
 *
 * Default 1.0 / 0.5 / 0.0 (adult / teen / child).
 */
@Serializable
data class CategoryWeights(
    val adult: Double,
    val teen: Double,
    val child: Double
) {
    /**
     * This when has no else branch, so a new category won't compile until it is mapped here.
     */
    fun weightFor(category: AttendeeCategory): Double = when (category) {
        AttendeeCategory.ADULT -> adult
        AttendeeCategory.TEEN -> teen
        AttendeeCategory.CHILD -> child
    }

    companion object {
        val DEFAULTS = CategoryWeights(adult = 1.0, teen = 0.5, child = 0.0)
    }
}
