/*
 * Lists the three styles PopButton can draw: filled, bordered, or undecorated.
 */
package com.daldatix.app.designsystem.components

enum class PopButtonVariant { Solid, Outline, Ghost }
