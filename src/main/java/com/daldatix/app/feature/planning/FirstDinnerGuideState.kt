/*
 * Holds immutable guide progress: enabled guides start at INVITE, disabled ones start COMPLETE,
 * and advance or skip return new copies.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.FirstDinnerGuideStep

data class FirstDinnerGuideState(val currentStep: FirstDinnerGuideStep) {
    constructor(enabled: Boolean) : this(
        if (enabled) FirstDinnerGuideStep.INVITE else FirstDinnerGuideStep.COMPLETE,
    )

    val isActive: Boolean get() = currentStep != FirstDinnerGuideStep.COMPLETE
    /**
     * Step order comes from next(), so advancing at COMPLETE yields whatever next() returns there.
     */
    fun advance(): FirstDinnerGuideState = copy(currentStep = currentStep.next())
    fun skip(): FirstDinnerGuideState = copy(currentStep = FirstDinnerGuideStep.COMPLETE)
}
