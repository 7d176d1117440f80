/*
 * Lists the one-time events the planning feature can emit: going back, showing a toast, and
 * success signals for finalizing and several saves.
 */
package com.daldatix.app.feature.planning

sealed class PlanningSideEffect {
    object NavigationBack : PlanningSideEffect()
    /**
     * This is the only event that carries data; the others are payload-free singletons.
     */
    data class ShowToast(val message: String) : PlanningSideEffect()
    object OrderSaveSucceeded : PlanningSideEffect()
    object PolicySaveSucceeded : PlanningSideEffect()
    object MenuSaveSucceeded : PlanningSideEffect()
    object DependentSaveSucceeded : PlanningSideEffect()
    object FinalizeSucceeded : PlanningSideEffect()
}
