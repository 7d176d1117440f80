package com.daldatix.app.designsystem.components

/**
 * Status shown by [StatusBadge].
 */
enum class BadgeStatus { Live, Plan, Settled }
