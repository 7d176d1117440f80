/*
 * Holds the home load-failure message, with a generic default.
 */
package com.daldatix.app.feature.home

data class HomeErrorCopy(
    val loadFailed: String = "Something went wrong",
)
