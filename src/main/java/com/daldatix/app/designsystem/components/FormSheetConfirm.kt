package com.daldatix.app.designsystem.components

/**
 * Confirm action bound to a form sheet.
 */
data class FormSheetConfirm(
    val label: String,
    val isEnabled: Boolean = true,
    val accessibilityIdentifier: String? = null,
    val action: () -> Boolean
)
