/*
 * Moves a first-dinner guide forward through its steps in one fixed order.
 */
package com.daldatix.app.domain.models

enum class FirstDinnerGuideStep {
    INVITE,
    SPLIT_SETUP,
    PLACE_AND_TIME,
    START_DINNER,
    RECEIPT_OR_ORDERS,
    COMPLETE;

    fun next(): FirstDinnerGuideStep = when (this) {
        INVITE -> SPLIT_SETUP
        SPLIT_SETUP -> PLACE_AND_TIME
        PLACE_AND_TIME -> START_DINNER
        START_DINNER -> RECEIPT_OR_ORDERS
        // RECEIPT_OR_ORDERS and COMPLETE both return COMPLETE, so repeated calls stay there.
        RECEIPT_OR_ORDERS,
        COMPLETE -> COMPLETE
    }
}
