/*
 * Renders the sign-in screen: a full-screen Box paints two decorative circles, then a column with
 * an icon tile, title and subtitle, and at the bottom an optional error line, two provider buttons
 * and a footer. The screen keeps no state of its own. It reads an AuthState and passes taps to the
 * two callbacks, so the caller decides what each tap does and sets isSigningIn to lock both
 * buttons. Private composables draw each button style, the background circles and the tile.
 * authErrorCopy separately resolves localized error text into an AuthErrorCopy.
 */
package com.daldatix.app.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.notoSansHkFamily
import com.daldatix.app.designsystem.theme.popBorder
import com.daldatix.app.designsystem.theme.popShadow

/**
 * Must be called during composition because stringResource reads the current resources. The string
 * is resolved once per call and stored in the returned value, so it uses the locale active at that
 * moment.
 */
@Composable
internal fun authErrorCopy(): AuthErrorCopy {
    return AuthErrorCopy(
        unknownSignInFailed = stringResource(R.string.auth_error_unknown_sign_in_failed),
    )
}

@Composable
fun AuthScreen(
    state: AuthState = AuthState(),
    onAppleSignIn: () -> Unit,
    onGoogleSignIn: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The title is a fixed literal, not a resource, so it reads the same in every locale, while
    // the other strings are localized.
    val appTitle = "Sek"
    val subtitle = stringResource(R.string.auth_subtitle)
    val appleButton = stringResource(R.string.auth_apple_button)
    val googleButton = stringResource(R.string.auth_google_button)
    val footer = stringResource(R.string.auth_footer)

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(PopTheme.colors.background)
            .testTag("auth.screen"),
    ) {
        // Drawn first so the circles sit behind the column. Box paints later children on top of
        // earlier ones.
        AuthBackgroundBlobs()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // This spacer and the one below have equal weights, so they split the leftover height
            // evenly. That centers the tile and title block in the space above the buttons and
            // pushes the button column down to the bottom padding. Because the weights fill all
            // the height, Arrangement.Center has no spare room to act on.
            Spacer(modifier = Modifier.weight(1f))
            AuthIconTile()
            Spacer(modifier = Modifier.height(24.dp))
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = appTitle,
                    modifier = Modifier.testTag("auth.title"),
                    color = PopTheme.colors.ink,
                    style = PopTheme.typography.displayXL,
                )
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("auth.subtitle"),
                    color = PopTheme.colors.textMuted,
                    style = PopTheme.typography.body2,
                    textAlign = TextAlign.Center,
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // shouldShowAuthErrorMessage alone decides whether the line appears. orEmpty turns
                // a null message into empty text instead of failing.
                if (shouldShowAuthErrorMessage(state.errorMessage)) {
                    Text(
                        text = state.errorMessage.orEmpty(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("auth.errorMessage"),
                        color = PopTheme.colors.danger,
                        style = PopTheme.typography.body1,
                        textAlign = TextAlign.Center,
                    )
                }
                // Both buttons get enabled = !isSigningIn. This screen therefore cannot start a
                // second sign-in while one is already running.
                AppleProviderButton(
                    label = appleButton,
                    onClick = onAppleSignIn,
                    enabled = !state.isSigningIn,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("auth.appleButton"),
                )
                AuthShadowedOutlineButton(
                    label = googleButton,
                    onClick = onGoogleSignIn,
                    enabled = !state.isSigningIn,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("auth.googleButton"),
                )
                Text(
                    text = footer,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp)
                        .testTag("auth.footer"),
                    color = PopTheme.colors.textFaint,
                    style = PopTheme.typography.body2,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Black rounded button with a logo and white label. indication = null removes the press ripple.
 * Role.Button makes accessibility services announce the row as a button.
 */
@Composable
private fun AppleProviderButton(
    label: String,
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(8.dp)
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .height(54.dp)
            .clip(shape)
            .background(androidx.compose.ui.graphics.Color.Black, shape)
            .alpha(if (enabled) 1f else 0.45f)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An Unspecified tint keeps the drawable's own colors. contentDescription is null because
        // the label Text next to it already names the action.
        Icon(
            painter = painterResource(R.drawable.sign_in_with_apple_logo_white),
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .testTag("auth.appleLogo"),
            tint = androidx.compose.ui.graphics.Color.Unspecified,
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = label,
            color = androidx.compose.ui.graphics.Color.White,
            fontSize = 19.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

/**
 * Hard-shadow button built from two stacked layers inside one clickable Box. The Row sets the Box
 * size, and the ink layer fills that Box but is inset from the top and start. For example, with a
 * 4.dp offset and a 300×50 face, the Box is 304×54. The face covers (0,0)–(300,50) and the ink
 * covers (4,4)–(304,54), so a 4.dp ink edge shows below and to the right. Unlike the Apple button,
 * nothing here dims the button when it is disabled.
 */
@Composable
private fun AuthShadowedOutlineButton(
    label: String,
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    val shadowOffset = PopTheme.shadow.button
    val shape = RoundedCornerShape(PopTheme.radius.lg)
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick,
        ),
    ) {
        // Ink layer shifted by the shadow offset, drawn behind the button as a hard shadow.
        Box(
            modifier = Modifier
                .matchParentSize()
                .padding(start = shadowOffset, top = shadowOffset)
                .background(PopTheme.colors.ink, shape),
        )
        // The end and bottom padding make the parent Box one shadowOffset larger than this face.
        // The ink layer shows through in that extra strip. The face's own fill is painted over the
        // rest of the ink.
        Row(
            modifier = Modifier
                .padding(end = shadowOffset, bottom = shadowOffset)
                .fillMaxWidth()
                .background(PopTheme.colors.surface, shape)
                .popBorder(PopTheme.stroke.bold, PopTheme.colors.ink, PopTheme.radius.lg)
                .clip(shape)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                color = PopTheme.colors.ink,
                style = PopTheme.typography.h3,
            )
        }
    }
}

/**
 * The offsets push both circles partly past the screen edges. The 220.dp top-start circle moved by
 * (-74, -58) keeps about 146×162 dp on screen. The 280.dp bottom-end circle moved by (116, 60)
 * keeps about 164×220 dp. The second circle's color is set to 15% alpha so it stays faint.
 */
@Composable
private fun BoxScope.AuthBackgroundBlobs() {
    Box(
        modifier = Modifier
            .align(Alignment.TopStart)
            .offset(x = (-74).dp, y = (-58).dp)
            .size(220.dp)
            .background(PopTheme.colors.vote, CircleShape),
    )
    Box(
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .offset(x = 116.dp, y = 60.dp)
            .size(280.dp)
            .background(PopTheme.colors.plan.copy(alpha = 0.15f), CircleShape),
    )
}

/**
 * rotate comes first in the modifier chain, so the shadow, fill, border and glyph all tilt
 * together by 3 degrees counterclockwise. Size sets the box to 158.dp before drawing. The same
 * 42.dp radius is passed to the shadow, the fill shape and the border so their corners line up.
 */
@Composable
private fun AuthIconTile() {
    val tileSize = 158.dp
    val radius = 42.dp
    Box(
        modifier = Modifier
            .rotate(-3f)
            .size(tileSize)
            .testTag("auth.iconTile")
            .popShadow(PopTheme.colors.ink, radius, PopTheme.shadow.tile)
            .background(PopTheme.colors.primary, RoundedCornerShape(radius))
            .popBorder(PopTheme.stroke.heavy, PopTheme.colors.ink, radius),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "食",
            modifier = Modifier.testTag("auth.logogram"),
            color = PopTheme.colors.onPrimary,
            fontSize = 104.sp,
            fontWeight = FontWeight.Black,
            fontFamily = notoSansHkFamily,
        )
    }
}
