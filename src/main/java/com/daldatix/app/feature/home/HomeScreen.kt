/*
 * Renders the home screen of the app from a HomeState value: a header row of profile, sign-out,
 * join and create controls, then a body picked by the state's case (spinner, empty-state
 * onboarding, error with retry, or a lazy list of dinners). All user-visible strings are resolved
 * once per composition into a HomeCopy and passed down, so the private body composables never call
 * stringResource themselves. Actions flow only outward through the callback parameters; nothing
 * here holds state of its own. Each dinner row derives its colours, stroke and shadow from the
 * dinner's status through dinnerRowStyle, and its badge text through statusLabel.
 */
package com.daldatix.app.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldatix.app.designsystem.components.Badge
import com.daldatix.app.designsystem.components.PopButton
import com.daldatix.app.designsystem.components.PopButtonVariant
import com.daldatix.app.designsystem.components.PopCard
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.designsystem.theme.popBorder
import com.daldatix.app.designsystem.theme.popShadow
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.DinnerStatus

/**
 * Resolves the load-failure string in the current locale and wraps it in HomeErrorCopy; it must be
 * called from composition because stringResource reads the current configuration.
 */
@Composable
fun homeErrorCopy(): HomeErrorCopy = HomeErrorCopy(stringResource(R.string.home_error_load_failed))

/**
 * The two first-dinner callbacks and retry have defaults, so callers that never show onboarding or
 * errors can omit them; the setup default reuses onCreateClick, which Kotlin allows because that
 * parameter is declared earlier.
 */
@Composable
fun HomeScreen(
    state: HomeState,
    onDinnerClick: (String) -> Unit,
    onCreateClick: () -> Unit,
    onJoinClick: () -> Unit,
    onProfileClick: () -> Unit,
    onSignOutClick: () -> Unit,
    onFirstDinnerSetupClick: () -> Unit = onCreateClick,
    onFirstDinnerSkipClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Rebuilt on every recomposition so a locale or configuration change is picked up; the status
    // labels are included so DinnerRow and statusLabel can stay free of resource lookups.
    val copy =
        HomeCopy(
            navTitle = stringResource(R.string.home_nav_title),
            profile = stringResource(R.string.home_profile),
            signOut = stringResource(R.string.home_sign_out),
            create = stringResource(R.string.home_create),
            join = stringResource(R.string.home_join),
            emptyTitle = stringResource(R.string.home_empty_title),
            emptyBody = stringResource(R.string.home_empty_body),
            emptyCreate = stringResource(R.string.home_empty_create),
            emptyJoin = stringResource(R.string.home_empty_join),
            firstDinnerSetup = stringResource(R.string.home_first_dinner_setup),
            firstDinnerSkip = stringResource(R.string.home_first_dinner_skip),
            errorTitle = stringResource(R.string.home_error_title),
            retry = stringResource(R.string.home_retry),
            planningStatus = stringResource(R.string.status_planning),
            atTableStatus = stringResource(R.string.status_at_table),
            finalizedStatus = stringResource(R.string.status_finalized),
        )
    // Modifier order matters: the background is painted edge to edge first, then status-bar inset
    // and 20dp padding push the content in, so the colour still fills behind the status bar.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .background(PopTheme.colors.background)
                .statusBarsPadding()
                .padding(20.dp)
                .testTag("home.screen"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween pins the title to the start and the action group to the end, with any spare
        // width between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = copy.navTitle,
                color = PopTheme.colors.ink,
                style = PopTheme.typography.h1,
                modifier = Modifier.testTag("home.title"),
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Profile and create use IconButton with HeaderButtonArt as their face; the
                // semantics contentDescription gives accessibility services the same word that is
                // drawn.
                IconButton(
                    onClick = onProfileClick,
                    modifier =
                        Modifier
                            .width(48.dp)
                            .testTag("home.profileButton")
                            .semantics { contentDescription = copy.profile },
                ) { HeaderButtonArt(copy.profile, PopTheme.colors.plan) }
                // Sign-out and join are ghost-styled text buttons rather than icon buttons, so
                // their width follows their label.
                PopButton(
                    onClick = onSignOutClick,
                    modifier = Modifier.testTag("home.signOutButton"),
                    variant = PopButtonVariant.Ghost,
                ) {
                    Text(
                        text = copy.signOut,
                        color = PopTheme.colors.ink,
                        style = PopTheme.typography.body2,
                    )
                }
                PopButton(
                    onClick = onJoinClick,
                    modifier = Modifier.testTag("home.joinButton"),
                    variant = PopButtonVariant.Ghost,
                ) {
                    Text(
                        text = copy.join,
                        color = PopTheme.colors.ink,
                        style = PopTheme.typography.body2,
                    )
                }
                IconButton(
                    onClick = onCreateClick,
                    modifier =
                        Modifier
                            .width(48.dp)
                            .testTag("home.createButton")
                            .semantics { contentDescription = copy.create },
                ) { HeaderButtonArt(copy.create, PopTheme.colors.primary) }
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
        // Loading is matched by equality and the other cases by type, since only those carry data
        // (the onboarding flag, the error message or the dinner list) that the body needs.
        when (state) {
            HomeState.Loading -> LoadingState()
            is HomeState.Empty ->
                EmptyState(
                    copy = copy,
                    firstDinnerOnboardingAvailable = state.firstDinnerOnboardingAvailable,
                    onCreateClick = onCreateClick,
                    onFirstDinnerSetupClick = onFirstDinnerSetupClick,
                    onJoinClick = onJoinClick,
                    onFirstDinnerSkipClick = onFirstDinnerSkipClick,
                )
            is HomeState.Failed ->
                FailedState(
                    message = state.message,
                    copy = copy,
                    onRetryClick = onRetryClick,
                )
            is HomeState.Loaded ->
                DinnerList(
                    dinners = state.dinners,
                    copy = copy,
                    onDinnerClick = onDinnerClick,
                )
        }
    }
}

@Composable
private fun LoadingState() {
    // The 48dp top padding keeps the spinner clear of the header instead of centring it in the
    // whole screen.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = 48.dp)
                .testTag("home.loading"),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(color = PopTheme.colors.primary)
    }
}

/**
 * Offers create and join when there are no dinners; when firstDinnerOnboardingAvailable is true
 * the create button turns into a first-dinner setup button and a skip button appears below.
 */
@Composable
private fun EmptyState(
    copy: HomeCopy,
    firstDinnerOnboardingAvailable: Boolean,
    onCreateClick: () -> Unit,
    onFirstDinnerSetupClick: () -> Unit,
    onJoinClick: () -> Unit,
    onFirstDinnerSkipClick: () -> Unit,
) {
    // Label, action and test tag all switch on the same flag so they never disagree. For example,
    // with the flag true the button reads firstDinnerSetup, calls onFirstDinnerSetupClick and is
    // tagged "home.firstDinner.setupButton"; with it false it reads emptyCreate, calls
    // onCreateClick and is tagged "home.emptyCreateButton".
    val primaryActionLabel =
        if (firstDinnerOnboardingAvailable) {
            copy.firstDinnerSetup
        } else {
            copy.emptyCreate
        }
    val primaryAction =
        if (firstDinnerOnboardingAvailable) {
            onFirstDinnerSetupClick
        } else {
            onCreateClick
        }
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = 28.dp)
                .testTag("home.emptyState"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        EmptyIconTile()
        Text(
            text = copy.emptyTitle,
            color = PopTheme.colors.ink,
            style = PopTheme.typography.display,
            textAlign = TextAlign.Center,
            modifier = Modifier.testTag("home.emptyTitle"),
        )
        Text(
            text = copy.emptyBody,
            color = PopTheme.colors.textMuted,
            style = PopTheme.typography.body1,
            textAlign = TextAlign.Center,
            modifier = Modifier.testTag("home.emptyBody"),
        )
        // Start alignment here only matters for the skip button, which is not full width and so
        // sits at the left edge while the two action buttons stretch across.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            PopButton(
                onClick = primaryAction,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .testTag(
                            if (firstDinnerOnboardingAvailable) {
                                "home.firstDinner.setupButton"
                            } else {
                                "home.emptyCreateButton"
                            },
                        ),
            ) {
                Text(
                    text = primaryActionLabel,
                    color = PopTheme.colors.onPrimary,
                    style = PopTheme.typography.h3,
                )
            }
            PopButton(
                onClick = onJoinClick,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .testTag("home.emptyJoinButton"),
                variant = PopButtonVariant.Outline,
            ) {
                Text(
                    text = copy.emptyJoin,
                    color = PopTheme.colors.ink,
                    style = PopTheme.typography.h3,
                )
            }
            // The skip button exists only during onboarding, so a test that looks for
            // "home.firstDinner.skipButton" with the flag false will find nothing.
            if (firstDinnerOnboardingAvailable) {
                PopButton(
                    onClick = onFirstDinnerSkipClick,
                    modifier = Modifier.testTag("home.firstDinner.skipButton"),
                    variant = PopButtonVariant.Ghost,
                ) {
                    Text(
                        text = copy.firstDinnerSkip,
                        color = PopTheme.colors.textMuted,
                        style = PopTheme.typography.body2,
                    )
                }
            }
        }
    }
}

@Composable
private fun EmptyIconTile() {
    // The one radius value feeds the shadow, the background shape and the border, so all three
    // corners line up.
    val shape = PopTheme.radius.xl
    // Padding comes before rotate so the 4dp gap below the tile stays level, while the tile itself
    // is tilted 4 degrees counter-clockwise together with its shadow and border.
    Box(
        modifier =
            Modifier
                .padding(bottom = 4.dp)
                .rotate(-4f)
                .size(130.dp)
                .popShadow(
                    color = PopTheme.colors.vote,
                    cornerRadius = shape,
                    offset = PopTheme.shadow.tile,
                )
                .background(PopTheme.colors.surface, RoundedCornerShape(shape))
                .popBorder(PopTheme.stroke.heavy, PopTheme.colors.ink, shape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "\ud83c\udf5c",
            fontSize = 60.sp,
            modifier = Modifier.testTag("home.emptyIcon"),
        )
    }
}

/**
 * Shows the message string from the failed state verbatim in the danger colour, with a full-width
 * retry button that calls onRetryClick.
 */
@Composable
private fun FailedState(
    message: String,
    copy: HomeCopy,
    onRetryClick: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = 48.dp)
                .testTag("home.errorState"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = message,
            color = PopTheme.colors.danger,
            style = PopTheme.typography.body1,
            textAlign = TextAlign.Center,
            modifier = Modifier.testTag("home.errorMessage"),
        )
        PopButton(
            onClick = onRetryClick,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .testTag("home.retryButton"),
        ) {
            Text(
                text = copy.retry,
                color = PopTheme.colors.onPrimary,
                style = PopTheme.typography.h3,
            )
        }
    }
}

@Composable
private fun DinnerList(
    dinners: List<Dinner>,
    copy: HomeCopy,
    onDinnerClick: (String) -> Unit,
) {
    // Spacing between rows comes from the LazyColumn arrangement, so DinnerRow adds no outer
    // padding of its own.
    LazyColumn(
        modifier = Modifier.testTag("home.list"),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Keying by dinner id keeps each row's composition tied to its dinner when the list is
        // reordered or refreshed; LazyColumn rejects two items with the same key, so ids in one
        // list must be unique.
        items(dinners, key = { it.id }) { dinner ->
            DinnerRow(
                dinner = dinner,
                copy = copy,
                onDinnerClick = onDinnerClick,
            )
        }
    }
}

/**
 * Internal rather than private, so the row can be used elsewhere in this module apart from the
 * list.
 */
@Composable
internal fun DinnerRow(
    dinner: Dinner,
    copy: HomeCopy,
    onDinnerClick: (String) -> Unit,
) {
    // All status-dependent colours, stroke and shadow come from this one lookup, so adding a
    // status means extending dinnerRowStyle and statusLabel together.
    val style = dinnerRowStyle(dinner.status)
    // The outer Box carries an onClick semantics action that calls onDinnerClick and returns true
    // to report the action as handled, while touch input goes through clickable on the card
    // inside; both pass the same dinner id.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .semantics {
                    onClick {
                        onDinnerClick(dinner.id)
                        true
                    }
                }
                .testTag("home.dinnerRow"),
        contentAlignment = Alignment.TopStart,
    ) {
        // The per-dinner tag embeds the id, e.g. a dinner with id "42" gets "home.dinner.42", and
        // its badge "home.dinner.42.status", so tests can target one dinner among many.
        PopCard(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable { onDinnerClick(dinner.id) }
                    .testTag("home.dinner.${dinner.id}"),
            containerColor = style.fill,
            borderWidth = style.strokeWidth,
            cornerRadius = PopTheme.radius.xl,
            shadowOffset = style.shadowOffset,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the title all width the badge does not need, so the badge keeps
                // its natural size and a long title wraps instead of pushing it off the row.
                Text(
                    text = dinner.title,
                    modifier = Modifier.weight(1f),
                    color = style.titleColor,
                    style = PopTheme.typography.h3,
                )
                Badge(
                    text = statusLabel(dinner.status, copy),
                    background = style.badgeFill,
                    foreground = style.badgeTextColor,
                    modifier =
                        Modifier.testTag("home.dinner.${dinner.id}.status"),
                )
            }
        }
    }
}

/**
 * Composable only because it reads PopTheme; it maps each status to a full DinnerRowStyle so the
 * row needs no branching of its own.
 */
@Composable
private fun dinnerRowStyle(status: DinnerStatus): DinnerRowStyle {
    val colors = PopTheme.colors
    return when (status) {
        // A dinner at the table stands out most: primary fill with onPrimary title, bold stroke
        // and the large hero shadow.
        DinnerStatus.AT_TABLE ->
            DinnerRowStyle(
                fill = colors.primary,
                titleColor = colors.onPrimary,
                badgeFill = colors.vote,
                badgeTextColor = colors.onAccent(colors.vote),
                strokeWidth = PopTheme.stroke.bold,
                shadowOffset = PopTheme.shadow.hero,
            )
        // Planning keeps the plain surface fill and ink title like finalized, and differs by its
        // plan-coloured badge, bold stroke and card shadow.
        DinnerStatus.PLANNING ->
            DinnerRowStyle(
                fill = colors.surface,
                titleColor = colors.ink,
                badgeFill = colors.plan,
                badgeTextColor = colors.onAccent(colors.plan),
                strokeWidth = PopTheme.stroke.bold,
                shadowOffset = PopTheme.shadow.card,
            )
        // Finalized is the most subdued case, with a hairline stroke and a zero shadow offset so
        // the card lies flat.
        DinnerStatus.FINALIZED ->
            DinnerRowStyle(
                fill = colors.surface,
                titleColor = colors.ink,
                badgeFill = colors.settled,
                badgeTextColor = colors.onAccent(colors.settled),
                strokeWidth = PopTheme.stroke.hairline,
                shadowOffset = 0.dp,
            )
    }
}

/**
 * Not composable because the labels were already resolved into HomeCopy; it only picks the
 * matching field for the status.
 */
private fun statusLabel(
    status: DinnerStatus,
    copy: HomeCopy,
): String =
    when (status) {
        DinnerStatus.AT_TABLE -> copy.atTableStatus
        DinnerStatus.PLANNING -> copy.planningStatus
        DinnerStatus.FINALIZED -> copy.finalizedStatus
    }

/** Placeholder art for a header button that has no icon: its word on a solid pill. */
@Composable
private fun HeaderButtonArt(word: String, fill: Color) {
    // fillMaxSize takes the whole bounds the IconButton gives it, here the 48dp width set by the
    // caller, so the fill covers the entire button face.
    Box(modifier = Modifier.fillMaxSize().background(fill), contentAlignment = Alignment.Center) {
        // The text colour comes from onAccent on the same fill for contrast, and the small 10sp
        // size with 11sp line height plus maxLines of two let a longer word wrap onto a second
        // line inside the narrow button.
        Text(
            text = word,
            color = PopTheme.colors.onAccent(fill),
            style = PopTheme.typography.caption.copy(fontSize = 10.sp, lineHeight = 11.sp),
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
    }
}
