/*
 * Supplies error texts, with English defaults for a missing title and failed creation.
 */
package com.daldatix.app.feature.create

data class CreateDinnerErrorCopy(
    val titleRequired: String = "Title is required",
    val createFailed: String = "Could not create dinner",
)
