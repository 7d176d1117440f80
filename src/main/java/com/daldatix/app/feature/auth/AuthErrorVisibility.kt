/*
 * Hides null or empty error messages and shows any other string, even whitespace.
 */
package com.daldatix.app.feature.auth

fun shouldShowAuthErrorMessage(errorMessage: String?): Boolean = !errorMessage.isNullOrEmpty()
