package com.daldatix.app.feature.planning

/**
 * Tab-Umschalter des Orts-Dialogs: neu eintragen oder aus der gespeicherten
 * Liste wählen.
 */
internal enum class PlaceDialogTab { New, Saved }
