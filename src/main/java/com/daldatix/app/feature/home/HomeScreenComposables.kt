/*
 * Holds profile and add icons as composable lambda values, which callers can pass wherever
 * composable content is expected.
 */
package com.daldatix.app.feature.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.daldatix.app.designsystem.theme.PopTheme

internal object HomeScreenComposables {
    internal val profileIcon =
        @Composable {
            // A null description hides the icon from screen readers, and the ink tint is read from
            // the theme when composed.
            Icon(
                imageVector = Icons.Filled.AccountCircle,
                contentDescription = null,
                tint = PopTheme.colors.ink,
            )
        }
    internal val addIcon =
        @Composable {
            // Same setup as the profile icon, but with the filled plus glyph.
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = null,
                tint = PopTheme.colors.ink,
            )
        }
}
