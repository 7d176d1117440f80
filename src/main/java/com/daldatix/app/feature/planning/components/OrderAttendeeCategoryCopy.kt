/*
 * Bundles three strings, one each for adult, teen and child; data-class equality compares all
 * three.
 */
package com.daldatix.app.feature.planning.components

data class OrderAttendeeCategoryCopy(
    val adult: String,
    val teen: String,
    val child: String,
)
