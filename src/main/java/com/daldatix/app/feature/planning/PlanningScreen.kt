/*
 * Draws one dinner through its whole life on a single Compose screen, driven by
 * PlanningViewModel's state flow and intents. PlanningScreen loads the dinner and collects side
 * effects to show snackbars, go back or close the open sheet. It then picks sections by
 * DinnerStatus: voting and locking while planning, menu, bill and settlement at the table, and
 * settlement alone once finalised. The only local state is which sheet is open plus a few
 * per-section flags; PlanningDialogs turns the open PlanningDialog into a form sheet or alert
 * whose buttons send intents. Copy builders resolve strings during composition, so helpers and
 * lambdas take plain text.
 */
package com.daldatix.app.feature.planning

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.daldatix.app.core.models.AppError
import com.daldatix.app.core.utils.MoneyFormatter
import com.daldatix.app.core.utils.MoneyParser
import com.daldatix.app.designsystem.components.Badge
import com.daldatix.app.designsystem.components.FormSheetConfirm
import com.daldatix.app.designsystem.components.FormSheetConfirmPlacement
import com.daldatix.app.designsystem.components.FormSheetScaffold
import com.daldatix.app.designsystem.components.PopButton
import com.daldatix.app.designsystem.components.PopButtonVariant
import com.daldatix.app.designsystem.components.PopCard
import com.daldatix.app.designsystem.components.PopFormField
import com.daldatix.app.designsystem.components.QRCodeView
import com.daldatix.app.designsystem.components.SectionLabel
import com.daldatix.app.designsystem.components.SekTextField
import com.daldatix.app.designsystem.theme.PopTheme
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.DinnerStatus
import com.daldatix.app.domain.models.MenuItem
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.models.RSVP
import com.daldatix.app.domain.models.SettlementTransfer
import com.daldatix.app.domain.models.TransferStatus
import com.daldatix.app.feature.planning.components.BillSourceBlock
import com.daldatix.app.feature.planning.components.OrderAttendeeCategoryCopy
import com.daldatix.app.feature.planning.components.OrderItemSheet
import com.daldatix.app.feature.planning.components.SettleUpSheetBody
import com.daldatix.app.feature.planning.components.orderAttendeeCategoryLabel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The screen of one dinner, from planning to settling up. Every action is sent to the view model as
 * a [PlanningIntent]; the state it publishes is all that is shown.
 */
@Composable
fun PlanningScreen(
    viewModel: PlanningViewModel,
    dinnerId: String,
    actorUid: String,
    onBack: () -> Unit,
    onNavigateToProfile: () -> Unit,
    showFirstDinnerGuide: Boolean,
    launchFirstDinnerOnboarding: () -> Unit,
    menuScanLauncher: MenuScanLauncher?,
) {
    // Set on every recomposition, so the view model builds its error messages from strings
    // resolved with the current resources.
    viewModel.errorCopy = planningErrorCopy()
    // collectAsState recomposes the screen whenever the container publishes a new state.
    val state by viewModel.container.stateFlow.collectAsState()
    // Passed down as send, so every user action in the sections and sheets goes through
    // handleIntent.
    val send = viewModel::handleIntent
    val snackbar = remember { SnackbarHostState() }
    // Keyed on showFirstDinnerGuide: the guide restarts from its first state when the flag
    // changes, and keeps its current step across other recompositions.
    var guide by
        remember(showFirstDinnerGuide) {
            mutableStateOf(FirstDinnerGuideState(showFirstDinnerGuide))
        }
    // Null means no sheet is open; sections open one by passing a PlanningDialog to their
    // openDialog callback, and any success side effect sets it back to null.
    var dialog by remember { mutableStateOf<PlanningDialog?>(null) }

    // Keyed on dinnerId, so a new id loads that dinner, while recomposing with the same id sends
    // nothing.
    LaunchedEffect(dinnerId) {
        send(PlanningIntent.LoadDinner(dinnerId))
    }
    // Keyed on the view model, so collection lasts as long as the screen shows that view model;
    // showSnackbar suspends until the snackbar is dismissed, so later effects wait behind it.
    LaunchedEffect(viewModel) {
        viewModel.container.sideEffectFlow.collect { effect ->
            when (effect) {
                is PlanningSideEffect.ShowToast -> snackbar.showSnackbar(effect.message)
                PlanningSideEffect.NavigationBack -> onBack()
                // Every success closes the dialog that asked for it.
                else -> dialog = null
            }
        }
    }

    val dinner = state.dinner
    Column(modifier = Modifier.fillMaxSize().testTag("planning.screen")) {
        PlanningHeader(dinner, state, actorUid, send, onBack, { dialog = it })
        SnackbarHost(snackbar)
        // With no dinner, only the header and the snackbar host show, together with the view
        // model's error message or, failing that, the not-found text.
        if (dinner == null) {
            Text(
                text = state.errorMessage ?: stringResource(R.string.planning_dinner_not_found),
                modifier = Modifier.padding(20.dp).testTag("planning.loading"),
                color = PopTheme.colors.textMuted,
            )
            // This returns from the Column lambda only, so the sheet and scan-review code below
            // still run.
            return@Column
        }
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            ErrorLine(state.errorMessage, "planning.error")
            // onNext launches the onboarding only when advancing leaves the guide inactive, which
            // is after its last step; onSkip launches it straight away.
            if (guide.isActive) {
                FirstDinnerGuideCard(
                    step = guide.currentStep,
                    isTargetAvailable = true,
                    onNext = {
                        guide = guide.advance()
                        if (!guide.isActive) launchFirstDinnerOnboarding()
                    },
                    onSkip = {
                        guide = guide.skip()
                        launchFirstDinnerOnboarding()
                    },
                )
            }
            // The invite block also hides itself when inviteShareUrl gives no link.
            if (canShareInvite(dinner)) InviteSection(dinner)
            AttendeesSection(dinner, state, actorUid, send) { dialog = it }
            // PLANNING shows voting and locking; AT_TABLE adds menu, bill and settlement;
            // FINALIZED keeps only settlement, which then reads the stored settlement instead of
            // the preview.
            when (dinner.status) {
                DinnerStatus.PLANNING -> {
                    PlacesSection(dinner, state, actorUid, send) { dialog = it }
                    TimesSection(dinner, state, actorUid, send) { dialog = it }
                    LockSection(dinner, state, actorUid, send) { dialog = it }
                }
                DinnerStatus.AT_TABLE -> {
                    MenuSection(dinner, state, send, menuScanLauncher) { dialog = it }
                    BillSection(dinner, state, actorUid, send) { dialog = it }
                    SettleSection(dinner, state, actorUid, send, onNavigateToProfile) {
                        dialog = it
                    }
                }
                DinnerStatus.FINALIZED ->
                    SettleSection(dinner, state, actorUid, send, onNavigateToProfile) {
                        dialog = it
                    }
            }
        }
    }
    // Drawn after the Column, so the scrim and the sheet sit on top of the whole screen.
    dialog?.let {
        // Forms are sheets drawn over the screen in the activity's window, as on the other
        // screens; a focused field in a dialog window never lets the test host settle.
        BackHandler { dialog = null }
        // A scrim of ink at 40% alpha covers the screen, and the sheet is aligned to its bottom
        // edge.
        Box(
            modifier = Modifier.fillMaxSize().background(PopTheme.colors.ink.copy(alpha = 0.4f)),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // Each sheet gets a close callback that only clears dialog; sheets that should also
            // clear view-model errors send that intent themselves before closing.
            PlanningDialogs(it, state, actorUid, send) { dialog = null }
        }
    }
    // The scan review does not use the dialog state: it shows whenever the view model holds parsed
    // rows and disappears once they go back to null.
    state.scanReviewRows?.let { ScanReviewDialog(it, state, send) }
}

/** The dialogs the screen opens; each carries what it edits. */
internal sealed class PlanningDialog {
    data object ProposePlace : PlanningDialog()

    data object ProposeTime : PlanningDialog()

    /**
     * A null attendee opens the sheet to add a dependent; otherwise the sheet edits that
     * dependent.
     */
    data class Dependent(val attendee: Attendee?) : PlanningDialog()

    /**
     * Non-dependent attendees get this sheet, for their category and weight override only.
     */
    data class MemberPolicy(val attendee: Attendee) : PlanningDialog()

    data object SplitSetup : PlanningDialog()

    /**
     * A null item adds a dish to the menu; otherwise the sheet edits or deletes that dish.
     */
    data class Menu(val item: MenuItem?) : PlanningDialog()

    data object PasteMenu : PlanningDialog()

    /**
     * item is the order being edited, or null to add one; fromMenu only seeds the name and price
     * of a new order.
     */
    data class Order(val item: OrderItem?, val fromMenu: MenuItem? = null) : PlanningDialog()

    data object SettleUp : PlanningDialog()

    data object Leave : PlanningDialog()

    data object Reopen : PlanningDialog()

    data object Lock : PlanningDialog()
}

@Composable
private fun planningErrorCopy(): PlanningErrorCopy {
    // The raw Resources are kept for the two messages built later from a value, because those
    // lambdas run outside composition, where stringResource cannot be called.
    val resources = LocalContext.current.resources
    return PlanningErrorCopy(
        genericError = stringResource(R.string.planning_generic_error),
        previewFailed = stringResource(R.string.planning_preview_failed),
        updateRsvpFailed = stringResource(R.string.planning_error_update_rsvp_failed),
        proposePlaceFailed = stringResource(R.string.planning_error_propose_place_failed),
        deleteSavedRestaurantFailed =
            stringResource(R.string.planning_error_delete_saved_restaurant_failed),
        addMenuItemFailed = stringResource(R.string.planning_error_add_menu_item_failed),
        updateMenuItemFailed = stringResource(R.string.planning_error_update_menu_item_failed),
        deleteMenuItemFailed = stringResource(R.string.planning_error_delete_menu_item_failed),
        scanMenuFailed = stringResource(R.string.planning_error_scan_menu_failed),
        scanFailed = stringResource(R.string.planning_scan_error),
        commitScannedMenuFailed =
            stringResource(R.string.planning_error_commit_scanned_menu_failed),
        addDependentFailed = stringResource(R.string.planning_error_add_dependent_failed),
        updateDependentFailed = stringResource(R.string.planning_error_update_dependent_failed),
        removeDependentFailed = stringResource(R.string.planning_error_remove_dependent_failed),
        updateSplitWeightsFailed =
            stringResource(R.string.planning_error_update_split_weights_failed),
        updateAttendeeCategoryFailed =
            stringResource(R.string.planning_error_update_attendee_category_failed),
        updateAttendeeWeightFailed =
            stringResource(R.string.planning_error_update_attendee_weight_failed),
        previewSplitFailed = stringResource(R.string.planning_error_preview_split_failed),
        proposeTimeFailed = stringResource(R.string.planning_error_propose_time_failed),
        updateVoteFailed = stringResource(R.string.planning_error_update_vote_failed),
        lockDecisionFailed = stringResource(R.string.planning_error_lock_decision_failed),
        startDinnerFailed = stringResource(R.string.planning_error_start_dinner_failed),
        addDishFailed = stringResource(R.string.planning_error_add_dish_failed),
        updateDishFailed = stringResource(R.string.planning_error_update_dish_failed),
        deleteDishFailed = stringResource(R.string.planning_error_delete_dish_failed),
        updateAttendeeFailed = stringResource(R.string.planning_error_update_attendee_failed),
        updateTransferFailed = stringResource(R.string.planning_error_update_transfer_failed),
        leaveDinnerFailed = stringResource(R.string.planning_error_leave_dinner_failed),
        hideDinnerFailed = stringResource(R.string.planning_error_hide_dinner_failed),
        reopenDinnerFailed = stringResource(R.string.planning_error_reopen_dinner_failed),
        finalizeNoAttendees = stringResource(R.string.finalize_block_no_attendees),
        finalizeNoOrders = stringResource(R.string.finalize_block_no_orders),
        finalizeDishWithoutAttendedSharer = {
            resources.getString(R.string.finalize_block_dish_no_sharer) + " ($it)"
        },
        finalizeNoPayers = stringResource(R.string.finalize_block_no_payers),
        finalizePayerNotAttended = stringResource(R.string.finalize_block_payer_not_attended),
        quickReceiptRequired = stringResource(R.string.quick_receipt_confirm_required),
        finalizeUnpaidRemainder = {
            resources.getString(R.string.finalize_block_unpaid_remainder) + " $it"
        },
        finalizeFailed = stringResource(R.string.finalize_failed_title),
    )
}

/**
 * Every RSVP value maps to its own string resource; adding a value means adding a branch here.
 */
@Composable
internal fun rsvpLabel(rsvp: RSVP): String =
    stringResource(
        when (rsvp) {
            RSVP.YES -> R.string.rsvp_yes
            RSVP.NO -> R.string.rsvp_no
            RSVP.MAYBE -> R.string.rsvp_maybe
        }
    )

/**
 * Renders nothing for null or empty text, so callers can pass state fields directly; the OK button
 * appears only when onDismiss is given.
 */
@Composable
private fun ErrorLine(message: String?, tag: String, onDismiss: (() -> Unit)? = null) {
    if (message.isNullOrEmpty()) return
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            message,
            color = PopTheme.colors.danger,
            style = PopTheme.typography.body2,
            modifier = Modifier.weight(1f).testTag(tag),
        )
        // Callers use the OK button to send a Clear intent, and the line goes away when the state
        // field empties.
        onDismiss?.let { TextButton(onClick = it) { Text(stringResource(R.string.planning_ok)) } }
    }
}

/**
 * The header's badge and menu are left out while the dinner is null, so during loading only back
 * and the fallback title show, plus any leave or reopen error.
 */
@Composable
private fun PlanningHeader(
    dinner: Dinner?,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    onBack: () -> Unit,
    openDialog: (PlanningDialog) -> Unit,
) {
    // Local to the header; every menu item closes the menu before it acts.
    var menuOpen by remember { mutableStateOf(false) }
    val copy =
        PlanningHeaderCopy(
            navFallback = stringResource(R.string.planning_nav_fallback),
            backContentDescription = stringResource(R.string.planning_back_content_description),
            moreContentDescription = stringResource(R.string.planning_more_content_description),
            leaveButton = stringResource(R.string.planning_leave_button),
            deleteButton = stringResource(R.string.planning_delete_button),
            hideButton = stringResource(R.string.planning_hide_button),
            planningStatus = stringResource(R.string.status_planning),
            atTableStatus = stringResource(R.string.status_at_table),
            finalizedStatus = stringResource(R.string.status_finalized),
        )
    Row(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack, modifier = Modifier.testTag("planning.back")) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = copy.backContentDescription,
            )
        }
        Text(
            text = dinner?.title ?: copy.navFallback,
            style = PopTheme.typography.title,
            color = PopTheme.colors.ink,
            modifier = Modifier.weight(1f).testTag("planning.title"),
        )
        // Returns from the Row only, so the leave and reopen error lines below still render
        // without a dinner.
        if (dinner == null) return@Row
        Badge(
            text =
                when (dinner.status) {
                    DinnerStatus.PLANNING -> copy.planningStatus
                    DinnerStatus.AT_TABLE -> copy.atTableStatus
                    DinnerStatus.FINALIZED -> copy.finalizedStatus
                },
            background = PopTheme.colors.plan,
            foreground = PopTheme.colors.onPrimary,
            modifier = Modifier.testTag("planning.status"),
        )
        IconButton(onClick = { menuOpen = true }, modifier = Modifier.testTag("planning.more")) {
            Icon(Icons.Filled.MoreVert, contentDescription = copy.moreContentDescription)
        }
        // Worked out once and used both for the menu label and for the click, so the text and the
        // action always match.
        val leaveAction = deriveLeaveAction(dinner, state.attendees, actorUid)
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            // Delete and Hide get their own labels, and every other action, including leaving as
            // organiser, reads as leave.
            val label =
                when (leaveAction) {
                    PlanningLeaveAction.Delete -> copy.deleteButton
                    PlanningLeaveAction.Hide -> copy.hideButton
                    else -> copy.leaveButton
                }
            // Hide is sent at once with no confirmation; every other action opens the Leave sheet,
            // which works out the blockers and the need for a successor itself.
            DropdownMenuItem(
                text = { Text(label) },
                modifier = Modifier.testTag("planning.leave"),
                onClick = {
                    menuOpen = false
                    if (leaveAction == PlanningLeaveAction.Hide)
                        send(PlanningIntent.HideDinner(actorUid))
                    else openDialog(PlanningDialog.Leave)
                },
            )
            // Reopening is offered only to the organiser of a finalised dinner, and it goes
            // through a confirmation.
            if (dinner.status == DinnerStatus.FINALIZED && isOrganizer(dinner, actorUid)) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.planning_reopen_dinner)) },
                    modifier = Modifier.testTag("planning.reopen"),
                    onClick = {
                        menuOpen = false
                        openDialog(PlanningDialog.Reopen)
                    },
                )
            }
        }
    }
    // Leave and reopen failures show here under the header, because their sheets close as soon as
    // the intent is sent.
    ErrorLine(state.leaveErrorMessage, "planning.leaveError") {
        send(PlanningIntent.ClearLeaveError)
    }
    ErrorLine(state.reopenErrorMessage, "planning.reopenError") {
        send(PlanningIntent.ClearReopenError)
    }
}

@Composable
private fun Section(title: String, tag: String, content: @Composable ColumnScope.() -> Unit) {
    // The test tag is placed on the card, so tests can find a whole section by the tag passed in.
    PopCard(modifier = Modifier.fillMaxWidth().testTag(tag)) {
        SectionLabel(title)
        content()
    }
}

@Composable
private fun InviteSection(dinner: Dinner) {
    val copy =
        PlanningInviteCopy(
            inviteFriends = stringResource(R.string.planning_invite_friends),
            scanToJoin = stringResource(R.string.planning_invite_scan_to_join),
            shareLink = stringResource(R.string.planning_invite_share_sheet),
            copyLink = stringResource(R.string.planning_invite_copy_link),
            copied = stringResource(R.string.planning_invite_copied),
            done = stringResource(R.string.planning_done),
        )
    // Returns before anything is drawn when no share link exists, so the section disappears rather
    // than showing an empty link.
    val link = inviteShareUrl(dinner) ?: return
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // Once set, it stays true for as long as this section stays in the composition, so the button
    // keeps its copied label.
    var copied by remember { mutableStateOf(false) }
    Section(copy.inviteFriends, "planning.invite") {
        Text(
            link,
            style = PopTheme.typography.body2,
            color = PopTheme.colors.ink,
            modifier = Modifier.testTag("planning.invite.link"),
        )
        TextButton(
            onClick = {
                clipboard.setText(AnnotatedString(link))
                copied = true
            },
            modifier = Modifier.testTag("planning.invite.copy"),
        ) {
            Text(if (copied) copy.copied else copy.copyLink)
        }
        // The chooser shows the system share picker every time, instead of sending straight to a
        // remembered app.
        TextButton(
            onClick = {
                val share =
                    Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, link)
                context.startActivity(Intent.createChooser(share, copy.shareLink))
            },
            modifier = Modifier.testTag("planning.invite.share"),
        ) {
            Text(copy.shareLink)
        }
        Text(
            copy.scanToJoin,
            style = PopTheme.typography.caption,
            color = PopTheme.colors.textMuted,
        )
        // The QR code carries exactly the link shown above, so scanning it gives the same text as
        // copying or sharing.
        QRCodeView(payload = link, modifier = Modifier.testTag("planning.invite.qr"))
    }
}

/**
 * Two labels are resolved first because the lambdas that add a name are plain functions, and one
 * of them runs inside a semantics block, where stringResource cannot be called.
 */
@Composable
private fun attendeeCopy(): PlanningAttendeeCopy {
    val editAttendee = stringResource(R.string.planning_edit_attendee_content_description)
    val removeDependent = stringResource(R.string.planning_remove_dependent_content_description)
    return PlanningAttendeeCopy(
        whosComing = stringResource(R.string.planning_whos_coming),
        addDependent = stringResource(R.string.planning_add_dependent),
        editAttendeeContentDescription = { "$editAttendee: $it" },
        removeDependentContentDescription = { "$removeDependent: $it" },
        removeDependentTitle = stringResource(R.string.planning_remove_dependent_title),
        removeDependent = stringResource(R.string.planning_remove_dependent),
        addDependentTitle = stringResource(R.string.dependent_add_title),
        editDependentTitle = stringResource(R.string.dependent_edit_title),
        editAttendeeTitle = stringResource(R.string.planning_edit_attendee_title),
        dependentName = stringResource(R.string.dependent_name),
        categoryLabel = stringResource(R.string.planning_edit_attendee_category_label),
        weightOverride = stringResource(R.string.planning_edit_attendee_weight_override),
        useCategoryDefault = stringResource(R.string.planning_edit_attendee_use_default),
        add = stringResource(R.string.planning_add),
        save = stringResource(R.string.planning_save),
        cancel = stringResource(R.string.planning_cancel),
        category =
            OrderAttendeeCategoryCopy(
                adult = stringResource(R.string.dependent_category_adult),
                teen = stringResource(R.string.dependent_category_teen),
                child = stringResource(R.string.dependent_category_child),
            ),
    )
}

@Composable
private fun proposalCopy(): PlanningProposalCopy {
    // Resolved ahead of time for the same reason: the delete description lambda appends a
    // restaurant name outside composition.
    val deleteSaved = stringResource(R.string.planning_delete_saved_restaurant_content_description)
    return PlanningProposalCopy(
        proposePlace = stringResource(R.string.planning_propose_place),
        proposeTime = stringResource(R.string.planning_propose_time),
        addPlace = stringResource(R.string.planning_add_place),
        newTab = stringResource(R.string.planning_place_tab_new),
        savedTab = stringResource(R.string.planning_place_tab_saved),
        restaurantName = stringResource(R.string.planning_restaurant_name),
        placeAddress = stringResource(R.string.planning_place_address_label),
        placeNote = stringResource(R.string.planning_place_note_label),
        noSavedRestaurants = stringResource(R.string.planning_no_saved_restaurants),
        placeSearchLabel = stringResource(R.string.planning_place_search_label),
        placeSearchPlaceholder = stringResource(R.string.planning_place_search_placeholder),
        placeSearchButton = stringResource(R.string.planning_place_search_button),
        placeSearchClear = stringResource(R.string.planning_place_search_clear),
        placeSearchLoading = stringResource(R.string.planning_place_search_loading),
        googleAttribution = stringResource(R.string.planning_place_google_attribution),
        googleMatched = stringResource(R.string.planning_place_google_matched),
        deleteSavedRestaurantContentDescription = { "$deleteSaved: $it" },
        date = stringResource(R.string.planning_date),
        time = stringResource(R.string.planning_time),
        add = stringResource(R.string.planning_add),
        cancel = stringResource(R.string.planning_cancel),
    )
}

@Composable
private fun lockCopy(): PlanningLockCopy {
    // Example: voteCount(3) gives the number, a space, then the resolved vote-count text.
    val votes = stringResource(R.string.planning_vote_count)
    return PlanningLockCopy(
        lockPlan = stringResource(R.string.planning_lock_plan),
        lock = stringResource(R.string.planning_lock),
        change = stringResource(R.string.planning_change),
        choosePlace = stringResource(R.string.planning_choose_place),
        chooseTime = stringResource(R.string.planning_choose_time),
        noPlaces = stringResource(R.string.planning_no_places),
        noTimes = stringResource(R.string.planning_no_times),
        thePlan = stringResource(R.string.planning_the_plan),
        startDinner = stringResource(R.string.planning_start_dinner),
        start = stringResource(R.string.planning_start),
        startConfirm = stringResource(R.string.planning_start_confirm),
        cancel = stringResource(R.string.planning_cancel),
        placeLocked = stringResource(R.string.planning_place_locked),
        timeLocked = stringResource(R.string.planning_time_locked),
        voteCount = { "$it $votes" },
    )
}

@Composable
private fun AttendeesSection(
    dinner: Dinner,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    openDialog: (PlanningDialog) -> Unit,
) {
    val copy = attendeeCopy()
    // The dependent waiting for removal confirmation; null while no confirmation is open.
    var removing by remember { mutableStateOf<Attendee?>(null) }
    Section(copy.whosComing, "planning.attendees") {
        // Each member comes first, followed by that member's dependents, in the order memberGroups
        // returns them.
        memberGroups(state.attendees).forEach { group ->
            (listOf(group.member) + group.dependents).forEach { attendee ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.testTag("planning.attendee.${attendee.id}"),
                ) {
                    // Every row shows name, category and RSVP joined by middle dots, whether or
                    // not the actor can edit it.
                    val category = orderAttendeeCategoryLabel(attendee.category, copy.category)
                    val rsvp = rsvpLabel(attendee.rsvp)
                    val name = attendee.displayName
                    val editLabel = copy.editAttendeeContentDescription(name)
                    Text(
                        text = "${attendee.displayName} · $category · $rsvp",
                        modifier = Modifier.weight(1f),
                        style = PopTheme.typography.body1,
                        color = PopTheme.colors.ink,
                    )
                    // Dependents get change and remove when canManageDependent allows the actor;
                    // members get a policy change only when the actor may edit the split policy;
                    // everyone else sees a plain row.
                    if (attendee.isDependent && canManageDependent(dinner, attendee, actorUid)) {
                        TextButton(
                            onClick = { openDialog(PlanningDialog.Dependent(attendee)) },
                            modifier =
                                Modifier.testTag("planning.dependent.edit.${attendee.id}")
                                    .semantics { contentDescription = editLabel },
                        ) {
                            Text(stringResource(R.string.planning_change))
                        }
                        TextButton(
                            onClick = { removing = attendee },
                            modifier =
                                Modifier.testTag("planning.dependent.remove.${attendee.id}")
                                    .semantics {
                                        contentDescription =
                                            copy.removeDependentContentDescription(name)
                                    },
                        ) {
                            Text(copy.removeDependent)
                        }
                    } else if (!attendee.isDependent && canEditSplitPolicy(dinner, actorUid)) {
                        TextButton(
                            onClick = { openDialog(PlanningDialog.MemberPolicy(attendee)) },
                            modifier =
                                Modifier.testTag("planning.member.edit.${attendee.id}")
                                    .semantics { contentDescription = editLabel },
                        ) {
                            Text(stringResource(R.string.planning_change))
                        }
                    }
                }
            }
        }
        // Only an actor who is also an attendee gets the RSVP control, and the setter sends that
        // attendee's id along with the answer chosen.
        myAttendee(state.attendees, actorUid)?.let { me ->
            val setRsvp = { id: String, rsvp: RSVP -> send(PlanningIntent.SetRSVP(id, rsvp)) }
            with(AtTableRsvpContent(stringResource(R.string.planning_your_rsvp), setRsvp, me)) {
                invoke()
            }
        }
        // Errors from the dependent and policy sheets also show here, so they stay visible after a
        // sheet has closed.
        ErrorLine(state.dependentFormErrorMessage, "planning.dependentError") {
            send(PlanningIntent.ClearDependentFormError)
        }
        ErrorLine(state.policyErrorMessage, "planning.policyError") {
            send(PlanningIntent.ClearPolicyError)
        }
        Row {
            // Adding dependents and opening split setup are checked separately; either, both or
            // neither button may show.
            if (canAddDependents(dinner)) {
                TextButton(
                    onClick = { openDialog(PlanningDialog.Dependent(null)) },
                    modifier = Modifier.testTag("planning.addDependent"),
                ) {
                    Text(copy.addDependent)
                }
            }
            if (canEditSplitPolicy(dinner, actorUid)) {
                TextButton(
                    onClick = { openDialog(PlanningDialog.SplitSetup) },
                    modifier = Modifier.testTag("planning.splitSetup"),
                ) {
                    Text(stringResource(R.string.planning_split_setup_open))
                }
            }
        }
    }
    // Confirming clears removing before it sends, so the dialog closes whatever RemoveDependent
    // later reports.
    removing?.let { guest ->
        AlertDialog(
            onDismissRequest = { removing = null },
            title = { Text(copy.removeDependentTitle) },
            text = { Text(guest.displayName) },
            confirmButton = {
                TextButton(
                    onClick = {
                        removing = null
                        send(PlanningIntent.RemoveDependent(guest.id))
                    },
                    modifier = Modifier.testTag("planning.removeDependentConfirm"),
                ) {
                    Text(copy.removeDependent)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { removing = null },
                    modifier = Modifier.testTag("planning.removeDependentCancel"),
                ) {
                    Text(copy.cancel)
                }
            },
        )
    }
}

@Composable
private fun votingCopy(): PlanningVotingCopy {
    // Place labels append the place name, so each place's vote button has its own text; the time
    // labels are fixed strings.
    val approve = stringResource(R.string.planning_approve_place)
    val approved = stringResource(R.string.planning_approved_place)
    val votes = stringResource(R.string.planning_vote_count)
    return PlanningVotingCopy(
        places = stringResource(R.string.planning_places),
        times = stringResource(R.string.planning_times),
        voteCount = { "$it $votes" },
        approvePlace = { "$approve: $it" },
        approvedPlace = { "$approved: $it" },
        approveTime = stringResource(R.string.planning_approve_time),
        approvedTime = stringResource(R.string.planning_approved_time),
        removeSuggestion = stringResource(R.string.planning_remove_suggestion),
    )
}

@Composable
private fun PlacesSection(
    dinner: Dinner,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    openDialog: (PlanningDialog) -> Unit,
) {
    val copy = votingCopy()
    val proposal = proposalCopy()
    Section(copy.places, "planning.places") {
        // The empty text shows only when there are no places; the propose button below shows
        // either way.
        if (state.places.isEmpty())
            Text(stringResource(R.string.planning_no_places), color = PopTheme.colors.textMuted)
        state.places.forEach { place ->
            val approved = didApprovePlace(state.votes, actorUid, place.id)
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.testTag("planning.place.${place.id}"),
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(place.name, style = PopTheme.typography.body1, color = PopTheme.colors.ink)
                    // Places linked to a restaurant identity, such as picks from search results,
                    // get the matched caption.
                    if (place.restaurantIdentity != null) {
                        Text(
                            proposal.googleMatched,
                            style = PopTheme.typography.caption,
                            color = PopTheme.colors.textMuted,
                        )
                    }
                    place.address?.let {
                        Text(
                            it,
                            style = PopTheme.typography.caption,
                            color = PopTheme.colors.textMuted,
                        )
                    }
                    // The count comes from all votes for this place, not only the actor's.
                    Text(
                        copy.voteCount(approvalCountForPlace(state.votes, place.id)),
                        style = PopTheme.typography.caption,
                        modifier = Modifier.testTag("planning.place.votes.${place.id}"),
                    )
                    // Under the name, so a long name keeps the row's width.
                    TextButton(
                        onClick = { send(PlanningIntent.TogglePlaceVote(actorUid, place.id)) },
                        modifier = Modifier.testTag("planning.place.vote.${place.id}"),
                    ) {
                        // The click sends a toggle, so tapping a place the actor has already
                        // approved withdraws that approval.
                        Text(
                            if (approved) copy.approvedPlace(place.name)
                            else copy.approvePlace(place.name)
                        )
                    }
                }
                // Built and then invoked with (); it gets the dinner, place and actor, and a
                // removal comes back as RemovePlaceSuggestion with the id it hands to the
                // callback.
                ApprovalRemovePlaceButton(
                    dinner,
                    place,
                    actorUid,
                    { send(PlanningIntent.RemovePlaceSuggestion(it)) },
                    copy,
                )()
            }
        }
        TextButton(
            onClick = { openDialog(PlanningDialog.ProposePlace) },
            modifier = Modifier.testTag("planning.proposePlace"),
        ) {
            Text(proposal.proposePlace)
        }
    }
}

/**
 * A getter, so each use gets its own SimpleDateFormat instead of sharing one mutable formatter.
 * Non-lenient parsing refuses fields out of range: 2026-02-30 19:00 fails instead of rolling over
 * into March. Locale.US fixes the digits whatever the device language, and times use the device's
 * default time zone.
 */
private val timeFormat
    get() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { isLenient = false }

@Composable
private fun TimesSection(
    dinner: Dinner,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    openDialog: (PlanningDialog) -> Unit,
) {
    val copy = votingCopy()
    Section(copy.times, "planning.times") {
        // As with places, the empty text and the propose button are independent of each other.
        if (state.timeSlots.isEmpty())
            Text(stringResource(R.string.planning_no_times), color = PopTheme.colors.textMuted)
        state.timeSlots.forEach { slot ->
            val approved = didApproveSlot(state.votes, actorUid, slot.id)
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.testTag("planning.time.${slot.id}"),
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // Slot times are epoch milliseconds, shown through the strict formatter in the
                    // device's time zone.
                    Text(
                        timeFormat.format(Date(slot.datetime)),
                        style = PopTheme.typography.body1,
                        color = PopTheme.colors.ink,
                    )
                    Text(
                        copy.voteCount(approvalCountForSlot(state.votes, slot.id)),
                        style = PopTheme.typography.caption,
                        modifier = Modifier.testTag("planning.time.votes.${slot.id}"),
                    )
                }
                // A toggle, like the place vote: the same intent adds or withdraws the actor's
                // approval of this slot.
                TextButton(
                    onClick = { send(PlanningIntent.ToggleSlotVote(actorUid, slot.id)) },
                    modifier = Modifier.testTag("planning.time.vote.${slot.id}"),
                ) {
                    Text(if (approved) copy.approvedTime else copy.approveTime)
                }
                // The time-slot counterpart of the place remove button, sending
                // RemoveTimeSuggestion with the id it hands back.
                ApprovalRemoveTimeButton(
                    dinner,
                    slot,
                    actorUid,
                    { send(PlanningIntent.RemoveTimeSuggestion(it)) },
                    copy,
                )()
            }
        }
        TextButton(
            onClick = { openDialog(PlanningDialog.ProposeTime) },
            modifier = Modifier.testTag("planning.proposeTime"),
        ) {
            Text(proposalCopy().proposeTime)
        }
    }
}

@Composable
private fun LockSection(
    dinner: Dinner,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    openDialog: (PlanningDialog) -> Unit,
) {
    val copy = lockCopy()
    // The chosen place and slot are looked up in the current lists, so a chosen id that is no
    // longer among the proposals counts as not chosen.
    val chosenPlace = state.places.firstOrNull { isChosenPlace(dinner, it.id) }
    val chosenSlot = state.timeSlots.firstOrNull { isChosenSlot(dinner, it) }
    var confirmStart by remember { mutableStateOf(false) }
    Section(copy.thePlan, "planning.plan") {
        // Example: with a chosen place and slot, the text is the place name, a dot and the
        // formatted time; with only one, just that one shows; with neither, the choose-place
        // prompt shows.
        Text(
            text =
                listOfNotNull(
                        chosenPlace?.name,
                        chosenSlot?.let { timeFormat.format(Date(it.datetime)) },
                    )
                    .joinToString(" · ")
                    .ifEmpty { copy.choosePlace },
            modifier = Modifier.testTag("planning.plan.chosen"),
            style = PopTheme.typography.body1,
            color = PopTheme.colors.ink,
        )
        // Everyone sees the plan; the lock and start controls below are only for the organiser.
        if (!isOrganizer(dinner, actorUid)) return@Section
        // Locked means both a place and a time are chosen; a plan with only one of them still
        // counts as unlocked.
        val locked = chosenPlace != null && chosenSlot != null
        // Locking needs at least one place and one time to choose from; once locked, the same
        // button reads as change, in the outline style.
        if (state.places.isNotEmpty() && state.timeSlots.isNotEmpty()) {
            PopButton(
                onClick = { openDialog(PlanningDialog.Lock) },
                modifier = Modifier.testTag("planning.lock"),
                variant = if (locked) PopButtonVariant.Outline else PopButtonVariant.Solid,
            ) {
                Text(if (locked) copy.change else copy.lockPlan)
            }
        }
        // Starting needs a locked plan and goes through the confirmation below before
        // AdvanceToAtTable is sent.
        if (locked) {
            PopButton(
                onClick = { confirmStart = true },
                modifier = Modifier.testTag("planning.startDinner"),
                color = PopTheme.colors.primary,
            ) {
                Text(copy.startDinner)
            }
        }
    }
    if (confirmStart) {
        AlertDialog(
            onDismissRequest = { confirmStart = false },
            text = { Text(copy.startConfirm) },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmStart = false
                        send(PlanningIntent.AdvanceToAtTable)
                    },
                    modifier = Modifier.testTag("planning.startConfirm"),
                ) {
                    Text(copy.start)
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmStart = false }) { Text(copy.cancel) }
            },
        )
    }
}

@Composable
private fun MenuSection(
    dinner: Dinner,
    state: PlanningState,
    send: (PlanningIntent) -> Unit,
    fakeScanLauncher: MenuScanLauncher?,
    openDialog: (PlanningDialog) -> Unit,
) {
    // A passed launcher replaces the real one, and with it the camera permission check below is
    // skipped too.
    val scanLauncher = fakeScanLauncher ?: rememberMenuScanLauncher()
    val permission = rememberMenuScanPermissionController()
    val importLauncher = rememberMenuDocumentImportLauncher()
    var cameraDenied by remember { mutableStateOf(false) }
    // Scanned images are sent as ScanMenu; a scan failure sends ReportScanError instead.
    val startScan = {
        scanLauncher.launch(
            { images -> send(PlanningIntent.ScanMenu(images)) },
            { send(PlanningIntent.ReportScanError) },
        )
    }
    Section(stringResource(R.string.planning_menu_header), "planning.menu") {
        if (state.menuItems.isEmpty())
            Text(
                stringResource(R.string.planning_menu_no_dishes),
                color = PopTheme.colors.textMuted,
            )
        state.menuItems.forEach { item ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.testTag("planning.menuItem.${item.id}"),
            ) {
                // A dish with no default price shows the no-price text instead of an amount in
                // NZD.
                Text(
                    text =
                        item.name +
                            " · " +
                            (item.defaultPriceCents?.let { MoneyFormatter.formatNzd(it) }
                                ?: stringResource(R.string.planning_menu_no_price)),
                    modifier = Modifier.weight(1f),
                    style = PopTheme.typography.body1,
                    color = PopTheme.colors.ink,
                )
                // Ordering from the menu and editing it are separate permissions, each checked on
                // every row.
                if (canOrderFromMenu(dinner)) {
                    TextButton(
                        onClick = { openDialog(PlanningDialog.Order(null, item)) },
                        modifier = Modifier.testTag("planning.menuItem.order.${item.id}"),
                    ) {
                        Text(stringResource(R.string.planning_menu_add_to_order))
                    }
                }
                if (canEditMenu(dinner)) {
                    TextButton(
                        onClick = { openDialog(PlanningDialog.Menu(item)) },
                        modifier = Modifier.testTag("planning.menuItem.edit.${item.id}"),
                    ) {
                        Text(stringResource(R.string.planning_change))
                    }
                }
            }
        }
        // Scan and import errors show here for everyone, with OK clearing them.
        ErrorLine(state.scanErrorMessage, "planning.scanError") {
            send(PlanningIntent.ClearScanError)
        }
        // The place-search loading string is reused while a scan is being processed.
        if (state.isScanningMenu)
            Text(
                stringResource(R.string.planning_place_search_loading),
                modifier = Modifier.testTag("planning.scanning"),
            )
        // Only someone allowed to edit the menu gets add, scan, import and paste; the list and
        // errors above show to all.
        if (!canEditMenu(dinner)) return@Section
        Row {
            TextButton(
                onClick = { openDialog(PlanningDialog.Menu(null)) },
                modifier = Modifier.testTag("planning.menu.add"),
            ) {
                Text(stringResource(R.string.planning_menu_add_title))
            }
            TextButton(
                onClick = {
                    if (
                        fakeScanLauncher != null ||
                            permission.status == MenuScanPermissionStatus.Granted
                    ) {
                        // A scan starts at once with a passed launcher or an already granted
                        // camera; otherwise permission is asked for first, and a refusal opens the
                        // denied dialog.
                        startScan()
                    } else {
                        permission.requestPermission { granted ->
                            if (granted) startScan() else cameraDenied = true
                        }
                    }
                },
                modifier = Modifier.testTag("planning.menu.scan"),
            ) {
                Text(stringResource(R.string.planning_menu_scan_button))
            }
        }
        Row {
            // An imported document brings its own source label, which ScanMenu receives with the
            // page images, unlike a camera scan.
            TextButton(
                onClick = {
                    importLauncher.launch(
                        { document ->
                            send(PlanningIntent.ScanMenu(document.images, document.sourceLabel))
                        },
                        { send(PlanningIntent.ReportScanError) },
                    )
                },
                modifier = Modifier.testTag("planning.menu.import"),
            ) {
                Text(stringResource(R.string.planning_menu_import_choose_file))
            }
            // Pasted text is reviewed in its own sheet before any rows are made.
            TextButton(
                onClick = { openDialog(PlanningDialog.PasteMenu) },
                modifier = Modifier.testTag("planning.menu.paste"),
            ) {
                Text(stringResource(R.string.planning_menu_import_paste_text))
            }
        }
    }
    // The denied dialog stays until it is dismissed or the settings button is used.
    if (cameraDenied) {
        CameraDeniedDialog(stringResource(R.string.planning_scan_camera_denied_body)) {
            cameraDenied = false
        }
    }
}

/** Explains a refused camera and offers the app's settings, where it can be allowed. */
@Composable
private fun CameraDeniedDialog(body: String, close: () -> Unit) {
    val context = LocalContext.current
    // close runs before the app settings open, so the dialog is already gone when the user comes
    // back.
    AlertDialog(
        onDismissRequest = close,
        title = { Text(stringResource(R.string.planning_scan_camera_denied_title)) },
        text = { Text(body) },
        confirmButton = {
            TextButton(
                onClick = {
                    close()
                    openMenuScanAppSettings(context)
                }
            ) {
                Text(stringResource(R.string.planning_scan_open_settings))
            }
        },
        dismissButton = {
            TextButton(onClick = close) { Text(stringResource(R.string.planning_cancel)) }
        },
    )
}

@Composable
private fun ScanReviewDialog(
    rows: List<com.daldatix.app.domain.models.ParsedMenuRow>,
    state: PlanningState,
    send: (PlanningIntent) -> Unit,
) {
    // Commit sends CommitImportedMenu when the rows came from an import and CommitScannedMenu
    // otherwise. It is disabled with no rows or while a commit is running, and the dialog stays
    // until the view model clears the rows.
    AlertDialog(
        onDismissRequest = { send(PlanningIntent.DismissScanReview) },
        title = { Text(stringResource(R.string.planning_scan_review_title)) },
        text = {
            Column(
                modifier =
                    Modifier.verticalScroll(rememberScrollState()).testTag("planning.scanReview")
            ) {
                if (rows.isEmpty()) Text(stringResource(R.string.planning_scan_empty))
                // A single low-confidence row is enough to show the warning above the list.
                if (
                    rows.any { it.confidence == com.daldatix.app.domain.models.RowConfidence.LOW }
                ) {
                    Text(
                        stringResource(R.string.planning_scan_warning),
                        color = PopTheme.colors.danger,
                        style = PopTheme.typography.caption,
                    )
                }
                // Rows are tagged and deleted by their position, so after a delete the later rows
                // move up and their tags change.
                rows.forEachIndexed { index, row ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.testTag("planning.scanRow.$index"),
                    ) {
                        Text(
                            text =
                                row.name +
                                    " · " +
                                    (row.priceCents?.let { MoneyFormatter.formatNzd(it) }
                                        ?: stringResource(R.string.planning_menu_no_price)),
                            modifier = Modifier.weight(1f),
                        )
                        TextButton(
                            onClick = { send(PlanningIntent.DeleteScannedMenuRow(index)) },
                            modifier = Modifier.testTag("planning.scanRow.delete.$index"),
                        ) {
                            Text(stringResource(R.string.action_remove))
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    send(
                        if (state.scanReviewCommitMode == MenuReviewCommitMode.IMPORTED)
                            PlanningIntent.CommitImportedMenu(rows)
                        else PlanningIntent.CommitScannedMenu(rows)
                    )
                },
                enabled = rows.isNotEmpty() && !state.isCommittingScannedMenu,
                modifier = Modifier.testTag("planning.scanReview.commit"),
            ) {
                // The commit button's label is a fixed string resource and does not include the
                // row count.
                Text(stringResource(R.string.planning_scan_add_n))
            }
        },
        dismissButton = {
            TextButton(
                onClick = { send(PlanningIntent.DismissScanReview) },
                modifier = Modifier.testTag("planning.scanReview.dismiss"),
            ) {
                Text(stringResource(R.string.planning_cancel))
            }
        },
    )
}

@Composable
private fun BillSection(
    dinner: Dinner,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    openDialog: (PlanningDialog) -> Unit,
) {
    // The proof launcher and permission controller are created on every composition of the
    // section, even when no proof is ever taken.
    val proofLauncher = rememberReceiptProofLauncher()
    val permission = rememberMenuScanPermissionController()
    val organizer = isOrganizer(dinner, actorUid)
    val receipt = state.quickReceipt
    var cameraDenied by remember { mutableStateOf(false) }
    var captureFailed by remember { mutableStateOf(false) }
    // Each attempt clears the last capture failure and always asks for camera permission, instead
    // of checking a status first as the menu scan does.
    val takeProof = {
        captureFailed = false
        permission.requestPermission { granted ->
            if (granted) {
                proofLauncher.launch(
                    { image -> send(PlanningIntent.UploadQuickReceiptProof(image.jpegData)) },
                    { captureFailed = true },
                )
            } else {
                cameraDenied = true
            }
        }
    }
    if (cameraDenied) {
        CameraDeniedDialog(stringResource(R.string.quick_receipt_proof_camera_denied_body)) {
            cameraDenied = false
        }
    }
    // Resolved during composition so that the capture-failure text can be chosen among
    // BillSourceBlock's arguments.
    val captureError = stringResource(R.string.quick_receipt_proof_image_capture_error)
    Section(stringResource(R.string.order_header), "planning.bill") {
        // A local capture failure takes precedence over the view model's proof error. Adding and
        // retrying a proof both run takeProof, and the OCR total button is offered only to the
        // organiser.
        BillSourceBlock(
            mode = dinner.billEntryMode,
            total = receipt?.confirmedTotalCents,
            activeTotal = state.activeBillTotalCents,
            proofPath = receipt?.imageStoragePath,
            ocrTotal = receipt?.ocrCandidateTotalCents,
            ocrStatus = receipt?.ocrStatus,
            isUploading = state.isUploadingQuickReceiptProof,
            showUseOcrTotal = organizer,
            proofError =
                captureError.takeIf { captureFailed } ?: state.quickReceiptProofErrorMessage,
            totalError = state.quickReceiptErrorMessage,
            onModeChange = { send(PlanningIntent.SetBillEntryMode(it)) },
            onSaveTotal = { send(PlanningIntent.SetQuickReceiptTotal(it)) },
            onClearTotal = { send(PlanningIntent.ClearQuickReceiptTotal) },
            onAddProof = takeProof,
            onUseOcrTotal = { send(PlanningIntent.AcceptQuickReceiptOcrSuggestion) },
            onRetryProof = takeProof,
        )
        // Dish-by-dish orders appear only in itemized mode; in any other mode the section shows
        // just the bill source block.
        if (dinner.billEntryMode == BillEntryMode.ITEMIZED) {
            if (state.orderItems.isEmpty())
                Text(stringResource(R.string.order_no_dishes), color = PopTheme.colors.textMuted)
            state.orderItems.forEach { item ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.testTag("planning.order.${item.id}"),
                ) {
                    // Example: two of a 1850-cent dish show 3700 cents, formatted as NZD.
                    val total = MoneyFormatter.formatNzd(item.priceCents * item.quantity)
                    Text(
                        text =
                            "${item.quantity} × ${item.name} · $total · " +
                                item.sharerAttendeeIds.joinToString {
                                    // Sharers are listed by name, looked up among the attendees by
                                    // id and separated with commas.
                                    attendeeName(state.attendees, it)
                                },
                        modifier = Modifier.weight(1f),
                        style = PopTheme.typography.body2,
                    )
                    TextButton(
                        onClick = { openDialog(PlanningDialog.Order(item)) },
                        modifier = Modifier.testTag("planning.order.edit.${item.id}"),
                    ) {
                        Text(stringResource(R.string.order_edit_order))
                    }
                    // Deleting an order is immediate, with no confirmation.
                    TextButton(
                        onClick = { send(PlanningIntent.DeleteOrder(item.id)) },
                        modifier = Modifier.testTag("planning.order.delete.${item.id}"),
                    ) {
                        Text(stringResource(R.string.order_delete))
                    }
                }
            }
            // The table total comes from the view model's state, not from adding up the rows shown
            // here.
            Text(
                stringResource(R.string.order_table_total) +
                    " " +
                    MoneyFormatter.formatNzd(state.tableTotalCents),
                modifier = Modifier.testTag("planning.tableTotal"),
            )
            TextButton(
                onClick = { openDialog(PlanningDialog.Order(null)) },
                modifier = Modifier.testTag("planning.order.add"),
            ) {
                Text(stringResource(R.string.order_add_dish))
            }
        }
    }
}

@Composable
private fun SettleSection(
    dinner: Dinner,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    onNavigateToProfile: () -> Unit,
    openDialog: (PlanningDialog) -> Unit,
) {
    // A finalised dinner shows the stored settlement, an at-table dinner the latest preview; when
    // it is null only the controls and errors show.
    val settlement =
        if (dinner.status == DinnerStatus.FINALIZED) state.settlement else state.previewSettlement
    Section(stringResource(R.string.finalize_settlement_header), "planning.settle") {
        // Preview and settle-up are offered only at the table, and settle-up only to the
        // organiser.
        if (dinner.status == DinnerStatus.AT_TABLE) {
            Row {
                TextButton(
                    onClick = { send(PlanningIntent.PreviewSettlement) },
                    modifier = Modifier.testTag("planning.preview"),
                ) {
                    Text(stringResource(R.string.planning_preview_title))
                }
                if (isOrganizer(dinner, actorUid)) {
                    TextButton(
                        onClick = { openDialog(PlanningDialog.SettleUp) },
                        modifier = Modifier.testTag("planning.settleUp"),
                    ) {
                        Text(stringResource(R.string.finalize_settle_and_finalize))
                    }
                }
            }
            if (state.isPreviewingSettlement)
                Text(stringResource(R.string.finalize_settlement_computing))
            // The preview error has no OK button, unlike the finalize and transfer errors.
            ErrorLine(state.previewErrorMessage, "planning.previewError")
        }
        ErrorLine(state.finalizeErrorMessage, "planning.finalizeError") {
            send(PlanningIntent.ClearFinalizeError)
        }
        // Nothing below draws until a settlement or preview exists.
        if (settlement == null) return@Section
        settlement.perAttendee.forEach { share ->
            val owed = MoneyFormatter.formatNzd(share.owedCents)
            // Example: a share owing 2500 and paid 4000 reads as the name, then 2500 and 4000 in
            // NZD, with owed before paid.
            Text(
                text =
                    "${attendeeName(state.attendees, share.attendeeId)}: $owed / " +
                        MoneyFormatter.formatNzd(share.paidCents),
                modifier = Modifier.testTag("planning.share.${share.attendeeId}"),
                style = PopTheme.typography.body2,
            )
        }
        SectionLabel(stringResource(R.string.finalize_transfers_header))
        // An empty transfer list shows the all-square message in place of any rows.
        if (settlement.transfers.isEmpty())
            Text(
                stringResource(R.string.finalize_all_square),
                modifier = Modifier.testTag("planning.allSquare"),
            )
        settlement.transfers.forEach {
            // Transfer rows only offer actions once the dinner is finalised; during a preview they
            // are read-only.
            TransferRow(it, state, actorUid, send, dinner.status == DinnerStatus.FINALIZED)
        }
        ErrorLine(state.transferActionErrorMessage, "planning.transferError") {
            send(PlanningIntent.ClearTransferActionError)
        }
        // shouldPromptForBankDetails decides from the settlement, the attendees and the actor
        // whether to offer the link to the profile screen.
        if (shouldPromptForBankDetails(settlement, state.attendees, actorUid)) {
            TextButton(
                onClick = onNavigateToProfile,
                modifier = Modifier.testTag("planning.addBankDetails"),
            ) {
                Text(stringResource(R.string.finalize_add_bank_details))
            }
        }
    }
}

@Composable
private fun TransferRow(
    transfer: SettlementTransfer,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    actionable: Boolean,
) {
    val clipboard = LocalClipboardManager.current
    // Keyed on the transfer id, so a reference typed for one transfer is not shown against another
    // when rows are reused.
    var reference by remember(transfer.id) { mutableStateOf("") }
    // An id in inflightTransferIds means an update is running, and the row then shows an updating
    // note instead of actions.
    val busy = transfer.id in state.inflightTransferIds
    Column(modifier = Modifier.fillMaxWidth().testTag("planning.transfer.${transfer.id}")) {
        val from = attendeeName(state.attendees, transfer.fromAttendeeId)
        val to = attendeeName(state.attendees, transfer.toAttendeeId)
        Text(
            text = "$from → $to: " + MoneyFormatter.formatNzd(transfer.amountCents),
            style = PopTheme.typography.body1,
            color = PopTheme.colors.ink,
        )
        Text(
            text =
                when (transfer.status) {
                    TransferStatus.PENDING -> stringResource(R.string.finalize_status_pending)
                    TransferStatus.MARKED_PAID ->
                        stringResource(R.string.finalize_status_marked_paid)
                    TransferStatus.CONFIRMED -> stringResource(R.string.finalize_status_confirmed)
                },
            modifier = Modifier.testTag("planning.transfer.status.${transfer.id}"),
            style = PopTheme.typography.caption,
        )
        // The reference shows only when there is one and shouldShowPaymentReference accepts it;
        // null or rejected references show nothing.
        if (transfer.paymentReference?.let(::shouldShowPaymentReference) == true) {
            Text(
                stringResource(R.string.finalize_payment_ref) + ": " + transfer.paymentReference,
                style = PopTheme.typography.caption,
            )
        }
        // Payer and payee are matched by uid, not by attendee id, against the signed-in actor.
        val payer = transfer.fromUid == actorUid
        if (payer) {
            val account = transfer.payeeBankAccount
            // Only the payer sees the payee's account, with copy and QR; a missing or rejected
            // account shows the not-set note.
            if (account != null && shouldShowPayeeBankAccount(account)) {
                Text(
                    stringResource(R.string.finalize_pay_to) +
                        ": $account ${transfer.payeeBankName.orEmpty()}",
                    modifier = Modifier.testTag("planning.transfer.bank.${transfer.id}"),
                )
                TextButton(
                    onClick = { clipboard.setText(AnnotatedString(account)) },
                    modifier = Modifier.testTag("planning.transfer.copyBank.${transfer.id}"),
                ) {
                    Text(stringResource(R.string.finalize_copy_bank))
                }
                // The QR payload is the bare account string, without the bank name shown in the
                // text above it.
                QRCodeView(
                    payload = account,
                    contentDescription = stringResource(R.string.transfer_qr_clip_label),
                    modifier = Modifier.testTag("planning.transfer.qr.${transfer.id}"),
                )
            } else {
                Text(
                    stringResource(R.string.finalize_bank_not_set),
                    style = PopTheme.typography.caption,
                )
            }
        }
        // When the row is not actionable or an update is in flight, nothing below is offered, and
        // a busy row says it is updating.
        if (!actionable || busy) {
            if (busy) Text(stringResource(R.string.finalize_transfer_updating))
            return@Column
        }
        when {
            // Branches are tried in order, so someone who is both payer and payee only ever sees
            // the payer actions.
            payer && transfer.status == TransferStatus.PENDING -> {
                SekTextField(
                    value = reference,
                    onValueChange = { reference = it },
                    placeholder = stringResource(R.string.finalize_reference_placeholder),
                    testTag = "planning.transfer.reference.${transfer.id}",
                )
                // An empty reference is sent as null; one made only of spaces is sent as typed.
                TextButton(
                    onClick = {
                        send(
                            PlanningIntent.MarkTransferPaid(
                                transfer,
                                reference.ifEmpty { null },
                                actorUid,
                            )
                        )
                    },
                    modifier = Modifier.testTag("planning.transfer.markPaid.${transfer.id}"),
                ) {
                    Text(stringResource(R.string.finalize_mark_paid))
                }
            }
            // The payer can undo the mark while the payee has not yet confirmed.
            payer && transfer.status == TransferStatus.MARKED_PAID ->
                TextButton(
                    onClick = { send(PlanningIntent.UnmarkTransferPaid(transfer, actorUid)) },
                    modifier = Modifier.testTag("planning.transfer.unmark.${transfer.id}"),
                ) {
                    Text(stringResource(R.string.finalize_unmark))
                }
            // The payee can confirm only after the payer has marked the transfer paid.
            transfer.toUid == actorUid && transfer.status == TransferStatus.MARKED_PAID ->
                TextButton(
                    onClick = { send(PlanningIntent.ConfirmTransferReceived(transfer, actorUid)) },
                    modifier = Modifier.testTag("planning.transfer.confirm.${transfer.id}"),
                ) {
                    Text(stringResource(R.string.finalize_confirm_received))
                }
            // A payee waiting on an unpaid transfer gets a note, with no action.
            transfer.toUid == actorUid && transfer.status == TransferStatus.PENDING ->
                Text(
                    stringResource(R.string.finalize_waiting_for_confirmation),
                    style = PopTheme.typography.caption,
                )
        }
    }
}

/**
 * Each branch draws one sheet or alert. Confirm lambdas return true in the add-and-go forms and
 * false in the forms that show view-model errors inside them. The screen's success side effects
 * also set the dialog to null.
 */
@Composable
private fun PlanningDialogs(
    dialog: PlanningDialog,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    close: () -> Unit,
) {
    // Resolved for the member policy, split, menu and paste sheets, which share its save and
    // cancel labels.
    val attendeeCopy = attendeeCopy()
    when (dialog) {
        PlanningDialog.ProposePlace -> ProposePlaceDialog(state, actorUid, send, close)
        PlanningDialog.ProposeTime -> {
            val copy = proposalCopy()
            // The time starts at 19:00 and the date empty, so confirm stays disabled until a valid
            // date is typed.
            var date by remember { mutableStateOf("") }
            var time by remember { mutableStateOf("19:00") }
            val millis = runCatching { timeFormat.parse("$date $time")?.time }.getOrNull()
            FormSheetScaffold(
                title = copy.proposeTime,
                cancelLabel = copy.cancel,
                confirm =
                    FormSheetConfirm(copy.add, millis != null, "planning.timeDialog.confirm") {
                        // The !! holds because confirm is enabled only when millis is not null.
                        send(PlanningIntent.ProposeTimeSlot(millis!!))
                        true
                    },
                onDismissRequest = close,
                modifier = Modifier.testTag("planning.timeDialog"),
                placement = formPlacement,
                cancelAccessibilityIdentifier = "planning.timeDialog.cancel",
            ) {
                FormFields {
                    PopFormField(
                        copy.date,
                        date,
                        { date = it },
                        placeholder = "2026-12-24",
                        testTag = "planning.time.date",
                    )
                    PopFormField(copy.time, time, { time = it }, testTag = "planning.time.time")
                }
            }
        }
        is PlanningDialog.Dependent ->
            DependentDialog(dialog.attendee, state, actorUid, send, close)
        is PlanningDialog.MemberPolicy -> {
            val attendee = dialog.attendee
            // Seeded from the attendee when the sheet first opens; later changes to the attendee
            // do not reset fields already being edited.
            var category by remember { mutableStateOf(attendee.category) }
            var weight by remember { mutableStateOf(attendee.weightOverride?.toString().orEmpty()) }
            FormSheetScaffold(
                title = attendeeCopy.editAttendeeTitle,
                cancelLabel = attendeeCopy.cancel,
                confirm =
                    FormSheetConfirm(
                        attendeeCopy.save,
                        accessibilityIdentifier = "planning.memberDialog.confirm",
                    ) {
                        // Text that is not a number becomes null, and the intent is sent with
                        // updateWeightOverride set, so a blank or unreadable weight goes out as
                        // null.
                        val weightOverride = weight.toDoubleOrNull()
                        send(
                            PlanningIntent.SaveMemberPolicy(
                                attendee.id,
                                category,
                                weightOverride,
                                updateWeightOverride = true,
                            )
                        )
                        // Returns false even though the intent was sent; errors show in the
                        // attendees section's policy line.
                        false
                    },
                onDismissRequest = close,
                modifier = Modifier.testTag("planning.memberDialog"),
                placement = formPlacement,
                cancelAccessibilityIdentifier = "planning.memberDialog.cancel",
            ) {
                FormFields {
                    CategoryPicker(attendeeCopy, category) { category = it }
                    PopFormField(
                        attendeeCopy.weightOverride,
                        weight,
                        { weight = it },
                        placeholder = attendeeCopy.useCategoryDefault,
                        keyboardOptions = decimalKeyboard,
                        testTag = "planning.member.weight",
                    )
                }
            }
        }
        PlanningDialog.SplitSetup -> {
            // With no dinner loaded there are no weights to start from, so nothing is drawn.
            val dinner = state.dinner ?: return
            val weightsOf = dinner.categoryWeights
            var adult by remember { mutableStateOf(weightsOf.adult.toString()) }
            var teen by remember { mutableStateOf(weightsOf.teen.toString()) }
            var child by remember { mutableStateOf(weightsOf.child.toString()) }
            // A dinner without a cap starts with an empty field.
            var cap by remember {
                mutableStateOf(
                    dinner.teenMaxPayCents?.let(MoneyFormatter::editableString).orEmpty()
                )
            }
            // Example: adult 1, teen 0.5 and child x give [1.0, 0.5, null], and the null keeps
            // save disabled.
            val weights = listOf(adult, teen, child).map { it.toDoubleOrNull() }
            // A blank cap means no cap; anything else has to read as an amount.
            val capCents = MoneyParser.parse(cap)
            val canSave = weights.all { it != null } && (cap.isBlank() || capCents != null)
            FormSheetScaffold(
                title = stringResource(R.string.planning_split_setup_title),
                cancelLabel = attendeeCopy.cancel,
                confirm =
                    FormSheetConfirm(attendeeCopy.save, canSave, "planning.splitDialog.confirm") {
                        // The !! holds because canSave already required all three weights to be
                        // numbers.
                        val categoryWeights =
                            CategoryWeights(weights[0]!!, weights[1]!!, weights[2]!!)
                        send(PlanningIntent.SetSplitSetup(categoryWeights, capCents))
                        true
                    },
                onDismissRequest = close,
                modifier = Modifier.testTag("planning.splitDialog"),
                placement = formPlacement,
                cancelAccessibilityIdentifier = "planning.splitDialog.cancel",
            ) {
                FormFields {
                    PopFormField(
                        stringResource(R.string.planning_split_weights_adult),
                        adult,
                        { adult = it },
                        keyboardOptions = decimalKeyboard,
                        testTag = "planning.split.adult",
                    )
                    PopFormField(
                        stringResource(R.string.planning_split_weights_teen),
                        teen,
                        { teen = it },
                        keyboardOptions = decimalKeyboard,
                        testTag = "planning.split.teen",
                    )
                    PopFormField(
                        stringResource(R.string.planning_split_weights_child),
                        child,
                        { child = it },
                        keyboardOptions = decimalKeyboard,
                        testTag = "planning.split.child",
                    )
                    PopFormField(
                        stringResource(R.string.planning_split_setup_teen_max_amount),
                        cap,
                        { cap = it },
                        keyboardOptions = decimalKeyboard,
                        testTag = "planning.split.teenCap",
                    )
                }
            }
        }
        is PlanningDialog.Menu -> {
            val item = dialog.item
            // The fields start empty for a new dish; an existing dish shows its name and its price
            // in editable form.
            var name by remember { mutableStateOf(item?.name.orEmpty()) }
            var price by remember {
                mutableStateOf(
                    item?.defaultPriceCents?.let(MoneyFormatter::editableString).orEmpty()
                )
            }
            // Set only when save is pressed, so the price error shows after a failed save rather
            // than while typing.
            var priceInvalid by remember { mutableStateOf(false) }
            // Clears the view model's menu form error on the way out, so reopening the sheet does
            // not show an old message.
            val dismiss = {
                send(PlanningIntent.ClearMenuFormError)
                close()
            }
            FormSheetScaffold(
                title =
                    stringResource(
                        if (item == null) R.string.planning_menu_add_title
                        else R.string.planning_menu_edit_title
                    ),
                cancelLabel = attendeeCopy.cancel,
                confirm =
                    FormSheetConfirm(
                        attendeeCopy.save,
                        accessibilityIdentifier = "planning.menuDialog.confirm",
                    ) {
                        val cents = MoneyParser.parse(price)
                        // A price that can't be read is refused, not saved as no price.
                        priceInvalid = price.isNotBlank() && cents == null
                        // Nothing is sent for an unreadable price; the sheet stays in place with
                        // the local error showing.
                        if (!priceInvalid) {
                            send(
                                if (item == null) PlanningIntent.AddMenuItem(name, cents)
                                else PlanningIntent.UpdateMenuItem(item.id, name, cents)
                            )
                        }
                        // Returns false whether or not an intent was sent.
                        false
                    },
                onDismissRequest = dismiss,
                modifier = Modifier.testTag("planning.menuDialog"),
                placement = formPlacement,
                cancelAccessibilityIdentifier = "planning.menuDialog.cancel",
            ) {
                FormFields {
                    PopFormField(
                        stringResource(R.string.planning_menu_dish_name),
                        name,
                        { name = it },
                        testTag = "planning.menu.name",
                    )
                    PopFormField(
                        stringResource(R.string.planning_menu_dish_price),
                        price,
                        { price = it },
                        keyboardOptions = decimalKeyboard,
                        testTag = "planning.menu.price",
                    )
                    // The view model's own form error wins over the local price error.
                    val priceError = AppError.Validation("price").appErrorMessageOrUnknown()
                    ErrorLine(
                        state.menuFormErrorMessage ?: priceError.takeIf { priceInvalid },
                        "planning.menuError",
                    )
                    // Delete shows only for an existing dish, and it closes the sheet straight
                    // away with no confirmation.
                    item?.let {
                        TextButton(
                            onClick = {
                                send(PlanningIntent.DeleteMenuItem(it.id))
                                close()
                            },
                            modifier = Modifier.testTag("planning.menuDialog.delete"),
                        ) {
                            Text(stringResource(R.string.planning_menu_delete))
                        }
                    }
                }
            }
        }
        PlanningDialog.PasteMenu -> {
            var text by remember { mutableStateOf("") }
            // Resolved here during composition because the confirm lambda cannot call
            // stringResource.
            val label = stringResource(R.string.planning_menu_import_source_pasted_text)
            FormSheetScaffold(
                title = stringResource(R.string.planning_menu_import_paste_text),
                cancelLabel = attendeeCopy.cancel,
                confirm =
                    FormSheetConfirm(
                        stringResource(R.string.planning_menu_import_review_text),
                        text.isNotBlank(),
                        "planning.pasteDialog.confirm",
                    ) {
                        // ImportMenuText takes the raw text and the pasted-text label, and the
                        // parsed rows come back for the same scan review.
                        send(PlanningIntent.ImportMenuText(text, label))
                        true
                    },
                onDismissRequest = close,
                modifier = Modifier.testTag("planning.pasteDialog"),
                placement = formPlacement,
                cancelAccessibilityIdentifier = "planning.pasteDialog.cancel",
            ) {
                // Pasted menus run over many lines, which the design system's one-line field
                // can't hold.
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth().testTag("planning.paste.text"),
                    minLines = 4,
                )
            }
        }
        // The lock sheet opens with its own preselection, described in LockDialog.
        PlanningDialog.Lock -> LockDialog(state, send, close)
        is PlanningDialog.Order ->
            OrderItemSheet(
                item = dialog.item,
                attendees = state.attendees,
                initialName = dialog.fromMenu?.name.orEmpty(),
                initialPriceCents = dialog.fromMenu?.defaultPriceCents,
                errorMessage = state.orderFormError,
                onSave = { name, price, quantity, sharers ->
                    val item = dialog.item
                    send(
                        if (item == null) PlanningIntent.AddOrder(name, price, quantity, sharers)
                        else PlanningIntent.UpdateOrder(item.id, name, price, quantity, sharers)
                    )
                },
                onDismiss = {
                    send(PlanningIntent.ClearOrderFormError)
                    close()
                },
            )
        // Settle-up keeps its own copies of attendance and payments while it is open.
        PlanningDialog.SettleUp -> SettleUpDialog(state, send, close)
        PlanningDialog.Leave -> LeaveDialog(state, actorUid, send, close)
        // Confirming sends ReopenDinner and closes at once; a failure comes back as the header's
        // reopen error line.
        PlanningDialog.Reopen ->
            AlertDialog(
                onDismissRequest = close,
                title = { Text(stringResource(R.string.planning_reopen_confirm_title)) },
                text = { Text(stringResource(R.string.planning_reopen_confirm_message)) },
                confirmButton = {
                    TextButton(
                        onClick = {
                            send(PlanningIntent.ReopenDinner)
                            close()
                        },
                        modifier = Modifier.testTag("planning.reopenConfirm"),
                    ) {
                        Text(stringResource(R.string.planning_reopen))
                    }
                },
                dismissButton = {
                    TextButton(onClick = close) { Text(stringResource(R.string.planning_cancel)) }
                },
            )
    }
}

/** The forms confirm at their foot, as the create form does; long titles leave it room. */
private val formPlacement
    /**
     * A composable getter because it reads the theme's primary colour each time a sheet uses it.
     */
    @Composable get() = FormSheetConfirmPlacement.BottomCTA(PopTheme.colors.primary)

/**
 * Shared by every money and weight field; Decimal asks the keyboard for digits with a decimal
 * separator.
 */
private val decimalKeyboard = KeyboardOptions(keyboardType = KeyboardType.Decimal)

/** The fields of a form sheet, scrolling when they outgrow the screen. */
@Composable
private fun FormFields(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier =
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content = content,
    )
}

@Composable
private fun CategoryPicker(
    copy: PlanningAttendeeCopy,
    category: AttendeeCategory,
    onChange: (AttendeeCategory) -> Unit,
) {
    SectionLabel(copy.categoryLabel)
    Row {
        // One button per AttendeeCategory entry, solid for the current choice; tags use the
        // entry's wireValue.
        AttendeeCategory.entries.forEach { option ->
            PopButton(
                onClick = { onChange(option) },
                variant =
                    if (option == category) PopButtonVariant.Solid else PopButtonVariant.Outline,
                modifier =
                    Modifier.padding(end = 4.dp).testTag("planning.category.${option.wireValue}"),
            ) {
                Text(orderAttendeeCategoryLabel(option, copy.category))
            }
        }
    }
}

@Composable
private fun DependentDialog(
    attendee: Attendee?,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    close: () -> Unit,
) {
    val copy = attendeeCopy()
    var name by remember { mutableStateOf(attendee?.displayName.orEmpty()) }
    // A new dependent starts as CHILD.
    var category by remember { mutableStateOf(attendee?.category ?: AttendeeCategory.CHILD) }
    var weight by remember { mutableStateOf(attendee?.weightOverride?.toString().orEmpty()) }
    FormSheetScaffold(
        title = if (attendee == null) copy.addDependentTitle else copy.editDependentTitle,
        cancelLabel = copy.cancel,
        confirm =
            FormSheetConfirm(
                if (attendee == null) copy.add else copy.save,
                accessibilityIdentifier = "planning.dependentDialog.confirm",
            ) {
                // Adding sends only name and category, since the weight field is hidden for a new
                // dependent; an edit sends the weight too, as null when blank or unreadable.
                send(
                    if (attendee == null) PlanningIntent.AddDependent(name, category, actorUid)
                    else
                        PlanningIntent.SaveDependentEdit(
                            attendee.id,
                            name,
                            category,
                            weight.toDoubleOrNull(),
                            updateWeightOverride = true,
                        )
                )
                // Returns false after sending; errors show in the sheet's error line below.
                false
            },
        onDismissRequest = {
            send(PlanningIntent.ClearDependentFormError)
            close()
        },
        modifier = Modifier.testTag("planning.dependentDialog"),
        placement = formPlacement,
        cancelAccessibilityIdentifier = "planning.dependentDialog.cancel",
    ) {
        FormFields {
            PopFormField(
                copy.dependentName,
                name,
                { name = it },
                testTag = "planning.dependent.name",
            )
            CategoryPicker(copy, category) { category = it }
            // The weight override can only be edited once the dependent exists.
            if (attendee != null) {
                PopFormField(
                    copy.weightOverride,
                    weight,
                    { weight = it },
                    placeholder = copy.useCategoryDefault,
                    keyboardOptions = decimalKeyboard,
                    testTag = "planning.dependent.weight",
                )
            }
            // Shows the same view-model field as the attendees section, so the message appears
            // both here and there.
            ErrorLine(state.dependentFormErrorMessage, "planning.dependentDialog.error")
        }
    }
}

@Composable
private fun ProposePlaceDialog(
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    close: () -> Unit,
) {
    val copy = proposalCopy()
    var tab by remember { mutableStateOf(PlaceDialogTab.New) }
    var name by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    // The search box starts from the view model's last query, so a reopened sheet keeps it.
    var query by remember { mutableStateOf(state.placeSearchQuery) }
    // Dismissing and picking a result both clear the place search; the manual add button does not.
    val done = {
        send(PlanningIntent.ClearPlaceSearch)
        close()
    }
    FormSheetScaffold(
        title = copy.proposePlace,
        cancelLabel = copy.cancel,
        confirm =
            FormSheetConfirm(copy.addPlace, name.isNotBlank(), "planning.placeDialog.confirm") {
                // The manual form needs only a name; a blank address and a blank note are sent as
                // null.
                send(
                    PlanningIntent.ProposePlace(
                        name,
                        address.ifBlank { null },
                        note.ifBlank { null },
                    )
                )
                true
            },
        onDismissRequest = done,
        modifier = Modifier.testTag("planning.placeDialog"),
        placement = formPlacement,
        cancelAccessibilityIdentifier = "planning.placeDialog.cancel",
    ) {
        FormFields {
            Row {
                TextButton(
                    onClick = { tab = PlaceDialogTab.New },
                    modifier = Modifier.testTag("planning.placeDialog.new"),
                ) {
                    Text(copy.newTab)
                }
                TextButton(
                    onClick = {
                        tab = PlaceDialogTab.Saved
                        // Read again each time, so restaurants saved since are listed.
                        send(PlanningIntent.LoadSavedRestaurants(actorUid))
                    },
                    modifier = Modifier.testTag("planning.placeDialog.saved"),
                ) {
                    Text(copy.savedTab)
                }
            }
            // Switching tabs keeps the typed name, address and note, because they live above the
            // when.
            when (tab) {
                PlaceDialogTab.New -> {
                    PopFormField(
                        copy.placeSearchLabel,
                        query,
                        { query = it },
                        placeholder = copy.placeSearchPlaceholder,
                        testTag = "planning.placeSearch.query",
                    )
                    Row {
                        // A search runs only when the button is pressed, not as the query is
                        // typed.
                        TextButton(
                            onClick = { send(PlanningIntent.SearchRestaurantPlaces(query)) },
                            modifier = Modifier.testTag("planning.placeSearch.go"),
                        ) {
                            Text(copy.placeSearchButton)
                        }
                        if (state.placeSearchResults.isNotEmpty()) {
                            TextButton(
                                onClick = {
                                    query = ""
                                    send(PlanningIntent.ClearPlaceSearch)
                                }
                            ) {
                                Text(copy.placeSearchClear)
                            }
                        }
                    }
                    if (state.isSearchingPlaces) Text(copy.placeSearchLoading)
                    ErrorLine(state.placeSearchErrorMessage, "planning.placeSearch.error")
                    // Picking a result proposes it at once with its identity attached and closes
                    // the sheet, leaving the manual fields unused.
                    state.placeSearchResults.forEach { identity ->
                        TextButton(
                            onClick = {
                                send(
                                    PlanningIntent.ProposePlaceWithIdentity(
                                        identity.displayName,
                                        identity.formattedAddress,
                                        null,
                                        identity,
                                    )
                                )
                                done()
                            },
                            modifier =
                                Modifier.testTag(
                                    "planning.placeSearch.result.${identity.googlePlaceId}"
                                ),
                        ) {
                            Text(
                                identity.displayName +
                                    identity.formattedAddress?.let { " · $it" }.orEmpty()
                            )
                        }
                    }
                    // The attribution line shows only while results are listed.
                    if (state.placeSearchResults.isNotEmpty()) {
                        Text(
                            copy.googleAttribution,
                            style = PopTheme.typography.caption,
                            color = PopTheme.colors.textMuted,
                        )
                    }
                    PopFormField(
                        copy.restaurantName,
                        name,
                        { name = it },
                        testTag = "planning.place.name",
                    )
                    PopFormField(
                        copy.placeAddress,
                        address,
                        { address = it },
                        testTag = "planning.place.address",
                    )
                    PopFormField(
                        copy.placeNote,
                        note,
                        { note = it },
                        testTag = "planning.place.note",
                    )
                }
                PlaceDialogTab.Saved -> {
                    if (state.savedRestaurants.isEmpty()) Text(copy.noSavedRestaurants)
                    state.savedRestaurants.forEach { restaurant ->
                        val shownAddress =
                            restaurant.address?.takeIf { shouldShowSavedRestaurantAddress(it) }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TextButton(
                                onClick = {
                                    send(
                                        PlanningIntent.ProposePlaceWithIdentity(
                                            restaurant.name,
                                            restaurant.address,
                                            null,
                                            restaurant.restaurantIdentity,
                                        )
                                    )
                                    done()
                                },
                                modifier =
                                    Modifier.weight(1f).testTag("planning.saved.${restaurant.id}"),
                            ) {
                                Text(restaurant.name + shownAddress?.let { " · $it" }.orEmpty())
                            }
                            // Deleting a saved restaurant has no confirmation; the list changes
                            // when the view model's state does.
                            IconButton(
                                onClick = {
                                    send(
                                        PlanningIntent.DeleteSavedRestaurant(
                                            actorUid,
                                            restaurant.id,
                                        )
                                    )
                                },
                                modifier =
                                    Modifier.testTag("planning.saved.delete.${restaurant.id}"),
                            ) {
                                Icon(
                                    Icons.Filled.Delete,
                                    contentDescription =
                                        copy.deleteSavedRestaurantContentDescription(
                                            restaurant.name
                                        ),
                                    tint = PopTheme.colors.danger,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun LockDialog(state: PlanningState, send: (PlanningIntent) -> Unit, close: () -> Unit) {
    val dinner = state.dinner ?: return
    val copy = lockCopy()
    // The locked choices, else the most approved ones, are picked to begin with.
    var placeId by remember {
        // remember runs this only once per sheet, so votes that change while the sheet is open do
        // not move the selection.
        val chosen = state.places.firstOrNull { isChosenPlace(dinner, it.id) }
        mutableStateOf((chosen ?: topApprovedPlace(state.places, state.votes))?.id)
    }
    var slotId by remember {
        val chosen = state.timeSlots.firstOrNull { isChosenSlot(dinner, it) }
        mutableStateOf((chosen ?: topApprovedSlot(state.timeSlots, state.votes))?.id)
    }
    // The slot itself is looked up because LockDecision takes its datetime rather than the slot
    // id.
    val slot = state.timeSlots.firstOrNull { it.id == slotId }
    // Both selections must still be in the lists, so if the chosen place or slot disappears, lock
    // turns off.
    val canLock = state.places.any { it.id == placeId } && slot != null
    FormSheetScaffold(
        title = copy.lockPlan,
        cancelLabel = copy.cancel,
        confirm =
            FormSheetConfirm(copy.lock, canLock, "planning.lockDialog.confirm") {
                // The !! holds because canLock already checked the place id and found the slot.
                send(PlanningIntent.LockDecision(placeId!!, slot!!.datetime))
                true
            },
        onDismissRequest = close,
        modifier = Modifier.testTag("planning.lockDialog"),
        placement = formPlacement,
        cancelAccessibilityIdentifier = "planning.lockDialog.cancel",
    ) {
        FormFields {
            // Places are marked locked by dinner.chosenPlaceId, while time slots go through
            // isChosenSlot because the dinner is matched against the slot itself.
            LockChoices(
                title = copy.choosePlace,
                empty = copy.noPlaces,
                options =
                    state.places.map {
                        LockChoiceOption(
                            it.id,
                            it.name,
                            it.address,
                            approvalCountForPlace(state.votes, it.id),
                        )
                    },
                selectedId = placeId,
                lockedId = dinner.chosenPlaceId,
                lockedLabel = copy.placeLocked,
                voteCount = copy.voteCount,
                tag = "planning.lockDialog.place",
            ) {
                placeId = it
            }
            LockChoices(
                title = copy.chooseTime,
                empty = copy.noTimes,
                options =
                    state.timeSlots.map {
                        LockChoiceOption(
                            it.id,
                            timeFormat.format(Date(it.datetime)),
                            null,
                            approvalCountForSlot(state.votes, it.id),
                        )
                    },
                selectedId = slotId,
                lockedId = state.timeSlots.firstOrNull { isChosenSlot(dinner, it) }?.id,
                lockedLabel = copy.timeLocked,
                voteCount = copy.voteCount,
                tag = "planning.lockDialog.time",
            ) {
                slotId = it
            }
        }
    }
}

@Composable
private fun LockChoices(
    title: String,
    empty: String,
    options: List<LockChoiceOption>,
    selectedId: String?,
    lockedId: String?,
    lockedLabel: String,
    voteCount: (Int) -> String,
    tag: String,
    onSelect: (String) -> Unit,
) {
    SectionLabel(title)
    // An empty list shows its empty text and no buttons, so nothing can be selected for that half.
    if (options.isEmpty()) Text(empty, color = PopTheme.colors.textMuted)
    options.forEach { option ->
        PopButton(
            onClick = { onSelect(option.id) },
            variant =
                if (option.id == selectedId) PopButtonVariant.Solid else PopButtonVariant.Outline,
            modifier = Modifier.fillMaxWidth().testTag("$tag.${option.id}"),
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(option.title)
                option.subtitle?.let { Text(it, style = PopTheme.typography.caption) }
                // Example: 2 votes on the locked option read as the vote text, a dot, then the
                // locked label.
                Text(
                    listOfNotNull(
                            voteCount(option.votes),
                            lockedLabel.takeIf { option.id == lockedId },
                        )
                        .joinToString(" · "),
                    style = PopTheme.typography.caption,
                )
            }
        }
    }
}

@Composable
private fun SettleUpDialog(
    state: PlanningState,
    send: (PlanningIntent) -> Unit,
    close: () -> Unit,
) {
    // Attendance and payments are copied from the attendees when the sheet opens, and
    // SettleUpSheetBody edits these states in place.
    val attended = remember {
        mutableStateOf(state.attendees.filter { it.attended }.map { it.id }.toSet())
    }
    // Only attendees who have paid more than zero start out as payers.
    val payments = remember {
        mutableStateOf(
            state.attendees
                .filter { it.paidAmountCents > 0 }
                .associate { it.id to it.paidAmountCents }
        )
    }
    val showAddPayer = remember { mutableStateOf(false) }
    // Only payments by attended people count. Example: a 10000-cent bill with 6000 paid by someone
    // attending and 2000 by someone not attending leaves 4000.
    val remaining =
        state.activeBillTotalCents - payments.value.filterKeys { it in attended.value }.values.sum()
    FormSheetScaffold(
        title = stringResource(R.string.finalize_settle_up_title),
        cancelLabel = stringResource(R.string.planning_cancel),
        confirm =
            FormSheetConfirm(
                stringResource(R.string.finalize_finalize),
                !state.isFinalizing,
                "planning.settleDialog.confirm",
            ) {
                // Sends the current selections and returns false; the sheet shows
                // finalizeErrorMessage as its block reason.
                send(PlanningIntent.Finalize(attended.value, payments.value))
                false
            },
        onDismissRequest = close,
        modifier = Modifier.testTag("planning.settleDialog"),
        placement = formPlacement,
        cancelAccessibilityIdentifier = "planning.settleDialog.cancel",
    ) {
        // Attendance changes are also sent as SetAttendeeSettle, and people who can be added as
        // payers are those attending who are not paying yet.
        SettleUpSheetBody(
            isFinalizing = state.isFinalizing,
            remainingCents = remaining,
            blockReason = state.finalizeErrorMessage,
            attendedHeaderLabel = stringResource(R.string.finalize_attended_header),
            attendees = state.attendees,
            attendedAttendeeIds = attended,
            payments = payments,
            onAttendeeSettleChange = { id, isAttended, cents ->
                send(PlanningIntent.SetAttendeeSettle(id, isAttended, cents))
            },
            paidByHeaderLabel = stringResource(R.string.finalize_paid_by_header),
            payerRows = state.attendees.filter { it.id in payments.value },
            amountFieldLabel = stringResource(R.string.finalize_amount_field),
            addablePayers =
                state.attendees.filter { it.id !in payments.value && it.id in attended.value },
            showAddPayerMenu = showAddPayer,
            addPayerLabel = stringResource(R.string.finalize_add_payer),
            remainingLabel =
                stringResource(R.string.finalize_remaining) +
                    " " +
                    MoneyFormatter.formatNzd(remaining),
            finalizingLabel = stringResource(R.string.finalize_finalizing),
        )
    }
}

@Composable
private fun LeaveDialog(
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    close: () -> Unit,
) {
    val dinner = state.dinner ?: return
    // Blockers come first: the dialog only explains them, and it offers no way to leave.
    val blockers = leaveBlockers(dinner, state.attendees, state.orderItems, actorUid)
    val action = deriveLeaveAction(dinner, state.attendees, actorUid)
    // The successor's uid; null until one is picked.
    var successor by remember { mutableStateOf<String?>(null) }
    // Sends LeaveDinner and closes at once; a failure shows in the header's leave error line.
    val leave = { uid: String? ->
        send(PlanningIntent.LeaveDinner(uid))
        close()
    }
    when {
        blockers.isNotEmpty() ->
            AlertDialog(
                onDismissRequest = close,
                title = { Text(stringResource(R.string.planning_leave_blocked_title)) },
                text = {
                    Text(
                        stringResource(R.string.planning_leave_blocked_body) +
                            "\n" +
                            blockers.joinToString(),
                        modifier = Modifier.testTag("planning.leaveBlocked"),
                    )
                },
                confirmButton = {
                    TextButton(onClick = close) { Text(stringResource(R.string.planning_ok)) }
                },
            )
        // An organiser who leaves must pick a successor from the candidates, and confirm stays
        // disabled until one is chosen.
        action is PlanningLeaveAction.LeaveAsOrganizer ->
            AlertDialog(
                onDismissRequest = close,
                title = { Text(stringResource(R.string.planning_pick_successor_title)) },
                text = {
                    Column {
                        action.candidates.forEach { candidate ->
                            PopButton(
                                onClick = { successor = candidate.uid },
                                variant =
                                    if (successor == candidate.uid) PopButtonVariant.Solid
                                    else PopButtonVariant.Outline,
                                modifier =
                                    Modifier.padding(bottom = 4.dp)
                                        .testTag("planning.successor.${candidate.id}"),
                            ) {
                                Text(candidate.displayName)
                            }
                        }
                    }
                },
                confirmButton = {
                    TextButton(
                        onClick = { leave(successor) },
                        enabled = successor != null,
                        modifier = Modifier.testTag("planning.leaveConfirm"),
                    ) {
                        Text(stringResource(R.string.planning_leave_confirm_action))
                    }
                },
                dismissButton = {
                    TextButton(onClick = close) { Text(stringResource(R.string.planning_cancel)) }
                },
            )
        else -> {
            // Any other action is a plain leave or a delete, which differ only in their texts;
            // both send LeaveDinner with no successor.
            val delete = action == PlanningLeaveAction.Delete
            AlertDialog(
                onDismissRequest = close,
                title = {
                    Text(
                        stringResource(
                            if (delete) R.string.planning_delete_confirm_title
                            else R.string.planning_leave_confirm_title
                        )
                    )
                },
                text = {
                    Text(
                        stringResource(
                            if (delete) R.string.planning_delete_confirm_body
                            else R.string.planning_leave_confirm_body
                        )
                    )
                },
                confirmButton = {
                    TextButton(
                        onClick = { leave(null) },
                        modifier = Modifier.testTag("planning.leaveConfirm"),
                    ) {
                        Text(
                            stringResource(
                                if (delete) R.string.planning_delete_confirm_action
                                else R.string.planning_leave_confirm_action
                            )
                        )
                    }
                },
                dismissButton = {
                    TextButton(onClick = close) { Text(stringResource(R.string.planning_cancel)) }
                },
            )
        }
    }
}
