package com.daldatix.app.feature.join

/** Copy for QR scan and paste-link join. */
internal data class JoinDinnerCopy(
    val navTitle: String,
    val title: String,
    val body: String,
    val placeholder: String,
    val submit: String,
    val submitting: String,
    val cancel: String,
    val scanQr: String,
    val cameraDeniedTitle: String,
    val cameraDeniedBody: String,
    val openSettings: String,
    val paste: String,
)
