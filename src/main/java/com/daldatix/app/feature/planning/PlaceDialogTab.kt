package com.daldatix.app.feature.planning

/**
 * Tab switch of the place dialog: enter a new place or pick one from the saved
 * list.
 */
internal enum class PlaceDialogTab { New, Saved }
