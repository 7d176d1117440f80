/*
 * Builds a themed form input from three composables: a section label that uppercases its text, a
 * single-line text field made from BasicTextField with the theme surface, a hairline ink border
 * and rounded corners, and a labelled field that stacks the two in a Column. PopFormField passes
 * its value, callback and options straight through to SekTextField. The caller therefore holds the
 * text state and must feed each onValueChange result back in as the next value. All colours,
 * shapes and type come from PopTheme tokens read during composition.
 */
package com.daldatix.app.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.balooFamily
import com.daldatix.app.designsystem.theme.plusJakartaFamily

/** Section label: uppercase bold Baloo with section-label tracking, text.muted. */
@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    // Only the displayed string is uppercased, so the caller's text is unchanged; for example,
    // "Email" shows as "EMAIL".
    Text(
        text = text.uppercase(),
        modifier = modifier,
        color = PopTheme.colors.textMuted,
        style = PopTheme.typography.label.copy(
            fontWeight = FontWeight.Bold,
            fontFamily = balooFamily,
            letterSpacing = PopTheme.typography.sectionLabelTracking,
        ),
    )
}

/**
 * Brand text input.
 *   bg            surface
 *   border        hairline stroke, ink
 *   radius        md
 *   padding       16 dp
 *   text          body, Plus Jakarta Sans for normal field,
 *                 monospace for code field
 *   color         onSurface
 *   placeholder   textFaint, shown while the value is empty
 */
@Composable
fun SekTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    monospace: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    testTag: String? = null,
    isPassword: Boolean = false,
) {
    // One shape is shared by clip, background and border, so all three follow the same md corner
    // radius.
    val shape = RoundedCornerShape(PopTheme.radius.md)
    // Modifier order matters: the caller's modifier comes first, then the optional test tag (added
    // only when testTag is non-null), width, clip, background and border, with padding last so the
    // 16 dp falls inside the border.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .then(testTag?.let { Modifier.testTag(it) } ?: Modifier)
            .fillMaxWidth()
            .clip(shape)
            .background(PopTheme.colors.surface, shape)
            .border(PopTheme.stroke.hairline, PopTheme.colors.ink, shape)
            .padding(16.dp),
        textStyle = PopTheme.typography.body.copy(
            color = PopTheme.colors.onSurface,
            fontFamily = if (monospace) FontFamily.Monospace else plusJakartaFamily,
        ),
        keyboardOptions = keyboardOptions,
        singleLine = true,
        visualTransformation =
            if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        decorationBox = { inner ->
            Box(contentAlignment = Alignment.TopStart) {
                // The placeholder appears only while value is empty and placeholder is non-empty,
                // so the default "" draws nothing. The check reads the raw value, so an empty
                // password field shows it too.
                if (value.isEmpty() && placeholder.isNotEmpty()) {
                    // The placeholder uses the plain body style and takes no fontFamily override,
                    // so it does not switch to monospace in code fields.
                    Text(
                        text = placeholder,
                        color = PopTheme.colors.textFaint,
                        style = PopTheme.typography.body,
                    )
                }
                // The editable text is drawn after the placeholder in the same TopStart box, so it
                // sits on top of it at the same origin.
                inner()
            }
        },
    )
}

/** Labelled form field — label above input, 4 dp apart. */
@Composable
fun PopFormField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    monospace: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    testTag: String? = null,
    isPassword: Boolean = false,
) {
    // The caller's modifier sizes the Column, not the input. The input still fills the column's
    // width through its own fillMaxWidth.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        SectionLabel(text = label)
        // No modifier is passed here, so the field uses its default Modifier and can only be
        // styled through the parameters it forwards.
        SekTextField(
            value = value,
            onValueChange = onValueChange,
            placeholder = placeholder,
            monospace = monospace,
            keyboardOptions = keyboardOptions,
            testTag = testTag,
            isPassword = isPassword,
        )
    }
}
