/*
 * Holds a menu item's name, an optional price in cents and its source, which defaults to OCR.
 */
package com.daldatix.app.domain.models

data class ScannedMenuItem(
    val name: String,
    val defaultPriceCents: Int?,
    val source: MenuItemSource = MenuItemSource.OCR,
)
