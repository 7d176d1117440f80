/*
 * Display strings for the profile screen: its title, the two bank field labels and placeholders,
 * the save and cancel buttons, and the delete-account action with its confirmation dialog.
 */
package com.daldatix.app.feature.profile

/**
 * No property has a default, so the caller must supply every string.
 */
internal data class ProfileCopy(
    val navTitle: String,
    val heading: String,
    val visibilityHint: String,
    val accountNumberLabel: String,
    val accountNumberPlaceholder: String,
    val accountNameLabel: String,
    val accountNamePlaceholder: String,
    val save: String,
    val saving: String,
    val cancel: String,
    val deleteAccount: String,
    val deletingAccount: String,
    val deleteAccountTitle: String,
    val deleteAccountMessage: String,
    val deleteAccountConfirm: String,
    val deleteAccountCancel: String,
)
