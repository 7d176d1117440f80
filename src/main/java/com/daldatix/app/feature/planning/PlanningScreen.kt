package com.daldatix.app.feature.planning

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.daldatix.app.core.utils.MoneyFormatter
import com.daldatix.app.core.utils.MoneyParser
import com.daldatix.app.designsystem.components.Badge
import com.daldatix.app.designsystem.components.PopButton
import com.daldatix.app.designsystem.components.PopButtonVariant
import com.daldatix.app.designsystem.components.PopCard
import com.daldatix.app.designsystem.components.QRCodeView
import com.daldatix.app.designsystem.components.SectionLabel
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The screen of one dinner, from planning to settling up. Every action is sent to the view model
 * as a [PlanningIntent]; the state it publishes is all that is shown.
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
    viewModel.errorCopy = planningErrorCopy()
    val state by viewModel.container.stateFlow.collectAsState()
    val send = viewModel::handleIntent
    val snackbar = remember { SnackbarHostState() }
    var guide by remember(showFirstDinnerGuide) { mutableStateOf(FirstDinnerGuideState(showFirstDinnerGuide)) }
    var dialog by remember { mutableStateOf<PlanningDialog?>(null) }

    LaunchedEffect(dinnerId) {
        send(PlanningIntent.LoadDinner(dinnerId))
        send(PlanningIntent.LoadSavedRestaurants(actorUid))
    }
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
        if (dinner == null) {
            Text(
                text = state.errorMessage ?: stringResource(R.string.planning_dinner_not_found),
                modifier = Modifier.padding(20.dp).testTag("planning.loading"),
                color = PopTheme.colors.textMuted,
            )
            return@Column
        }
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            ErrorLine(state.errorMessage, "planning.error")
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
            if (canShareInvite(dinner)) InviteSection(dinner)
            AttendeesSection(dinner, state, actorUid, send) { dialog = it }
            when (dinner.status) {
                DinnerStatus.PLANNING -> {
                    PlacesSection(dinner, state, actorUid, send) { dialog = it }
                    TimesSection(dinner, state, actorUid, send) { dialog = it }
                    LockSection(dinner, state, actorUid, send) { dialog = it }
                }
                DinnerStatus.AT_TABLE -> {
                    MenuSection(dinner, state, send, menuScanLauncher) { dialog = it }
                    BillSection(dinner, state, actorUid, send) { dialog = it }
                    SettleSection(dinner, state, actorUid, send, onNavigateToProfile) { dialog = it }
                }
                DinnerStatus.FINALIZED -> SettleSection(dinner, state, actorUid, send, onNavigateToProfile) { dialog = it }
            }
        }
    }
    dialog?.let { PlanningDialogs(it, state, actorUid, send) { dialog = null } }
    state.scanReviewRows?.let { ScanReviewDialog(it, state, send) }
}

/** The dialogs the screen opens; each carries what it edits. */
internal sealed class PlanningDialog {
    data object ProposePlace : PlanningDialog()
    data object ProposeTime : PlanningDialog()
    data class Dependent(val attendee: Attendee?) : PlanningDialog()
    data class MemberPolicy(val attendee: Attendee) : PlanningDialog()
    data object SplitSetup : PlanningDialog()
    data class Menu(val item: MenuItem?) : PlanningDialog()
    data object PasteMenu : PlanningDialog()
    data class Order(val item: OrderItem?, val fromMenu: MenuItem? = null) : PlanningDialog()
    data object SettleUp : PlanningDialog()
    data object Leave : PlanningDialog()
    data object Reopen : PlanningDialog()
}

@Composable
private fun planningErrorCopy(): PlanningErrorCopy {
    val resources = LocalContext.current.resources
    return PlanningErrorCopy(
    genericError = stringResource(R.string.planning_generic_error),
    previewFailed = stringResource(R.string.planning_preview_failed),
    updateRsvpFailed = stringResource(R.string.planning_error_update_rsvp_failed),
    proposePlaceFailed = stringResource(R.string.planning_error_propose_place_failed),
    deleteSavedRestaurantFailed = stringResource(R.string.planning_error_delete_saved_restaurant_failed),
    addMenuItemFailed = stringResource(R.string.planning_error_add_menu_item_failed),
    updateMenuItemFailed = stringResource(R.string.planning_error_update_menu_item_failed),
    deleteMenuItemFailed = stringResource(R.string.planning_error_delete_menu_item_failed),
    scanMenuFailed = stringResource(R.string.planning_error_scan_menu_failed),
    scanFailed = stringResource(R.string.planning_scan_error),
    commitScannedMenuFailed = stringResource(R.string.planning_error_commit_scanned_menu_failed),
    addDependentFailed = stringResource(R.string.planning_error_add_dependent_failed),
    updateDependentFailed = stringResource(R.string.planning_error_update_dependent_failed),
    removeDependentFailed = stringResource(R.string.planning_error_remove_dependent_failed),
    updateSplitWeightsFailed = stringResource(R.string.planning_error_update_split_weights_failed),
    updateAttendeeCategoryFailed = stringResource(R.string.planning_error_update_attendee_category_failed),
    updateAttendeeWeightFailed = stringResource(R.string.planning_error_update_attendee_weight_failed),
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
    finalizeDishWithoutAttendedSharer = { resources.getString(R.string.finalize_block_dish_no_sharer) + " ($it)" },
    finalizeNoPayers = stringResource(R.string.finalize_block_no_payers),
    finalizePayerNotAttended = stringResource(R.string.finalize_block_payer_not_attended),
    quickReceiptRequired = stringResource(R.string.quick_receipt_confirm_required),
    finalizeUnpaidRemainder = { resources.getString(R.string.finalize_block_unpaid_remainder) + " $it" },
    finalizeFailed = stringResource(R.string.finalize_failed_title),
    )
}

@Composable
internal fun rsvpLabel(rsvp: RSVP): String = stringResource(
    when (rsvp) {
        RSVP.YES -> R.string.rsvp_yes
        RSVP.NO -> R.string.rsvp_no
        RSVP.MAYBE -> R.string.rsvp_maybe
    },
)

@Composable
private fun ErrorLine(message: String?, tag: String, onDismiss: (() -> Unit)? = null) {
    if (message.isNullOrEmpty()) return
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(message, color = PopTheme.colors.danger, style = PopTheme.typography.body2, modifier = Modifier.weight(1f).testTag(tag))
        onDismiss?.let { TextButton(onClick = it) { Text(stringResource(R.string.planning_ok)) } }
    }
}

@Composable
private fun PlanningHeader(
    dinner: Dinner?,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    onBack: () -> Unit,
    openDialog: (PlanningDialog) -> Unit,
) {
    var menuOpen by remember { mutableStateOf(false) }
    val copy = PlanningHeaderCopy(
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
    Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack, modifier = Modifier.testTag("planning.back")) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = copy.backContentDescription)
        }
        Text(
            text = dinner?.title ?: copy.navFallback,
            style = PopTheme.typography.title,
            color = PopTheme.colors.ink,
            modifier = Modifier.weight(1f).testTag("planning.title"),
        )
        if (dinner == null) return@Row
        Badge(
            text = when (dinner.status) {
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
        val leaveAction = deriveLeaveAction(dinner, state.attendees, actorUid)
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            val label = when (leaveAction) {
                PlanningLeaveAction.Delete -> copy.deleteButton
                PlanningLeaveAction.Hide -> copy.hideButton
                else -> copy.leaveButton
            }
            DropdownMenuItem(
                text = { Text(label) },
                modifier = Modifier.testTag("planning.leave"),
                onClick = {
                    menuOpen = false
                    if (leaveAction == PlanningLeaveAction.Hide) send(PlanningIntent.HideDinner(actorUid)) else openDialog(PlanningDialog.Leave)
                },
            )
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
    ErrorLine(state.leaveErrorMessage, "planning.leaveError") { send(PlanningIntent.ClearLeaveError) }
    ErrorLine(state.reopenErrorMessage, "planning.reopenError") { send(PlanningIntent.ClearReopenError) }
}

@Composable
private fun Section(title: String, tag: String, content: @Composable ColumnScope.() -> Unit) {
    PopCard(modifier = Modifier.fillMaxWidth().testTag(tag)) {
        SectionLabel(title)
        content()
    }
}

@Composable
private fun InviteSection(dinner: Dinner) {
    val copy = PlanningInviteCopy(
        inviteFriends = stringResource(R.string.planning_invite_friends),
        scanToJoin = stringResource(R.string.planning_invite_scan_to_join),
        shareLink = stringResource(R.string.planning_invite_share_sheet),
        copyLink = stringResource(R.string.planning_invite_copy_link),
        copied = stringResource(R.string.planning_invite_copied),
        done = stringResource(R.string.planning_done),
    )
    val link = inviteShareUrl(dinner) ?: return
    val clipboard = LocalClipboardManager.current
    var copied by remember { mutableStateOf(false) }
    Section(copy.inviteFriends, "planning.invite") {
        Text(link, style = PopTheme.typography.body2, color = PopTheme.colors.ink, modifier = Modifier.testTag("planning.invite.link"))
        TextButton(onClick = { clipboard.setText(AnnotatedString(link)); copied = true }, modifier = Modifier.testTag("planning.invite.copy")) {
            Text(if (copied) copy.copied else copy.copyLink)
        }
        Text(copy.scanToJoin, style = PopTheme.typography.caption, color = PopTheme.colors.textMuted)
        QRCodeView(payload = link, modifier = Modifier.testTag("planning.invite.qr"))
    }
}

@Composable
private fun categoryCopy() = OrderAttendeeCategoryCopy(
    adult = stringResource(R.string.dependent_category_adult),
    teen = stringResource(R.string.dependent_category_teen),
    child = stringResource(R.string.dependent_category_child),
)

@Composable
private fun AttendeesSection(
    dinner: Dinner,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    openDialog: (PlanningDialog) -> Unit,
) {
    val categories = categoryCopy()
    Section(stringResource(R.string.planning_whos_coming), "planning.attendees") {
        memberGroups(state.attendees).forEach { group ->
            (listOf(group.member) + group.dependents).forEach { attendee ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.testTag("planning.attendee.${attendee.id}")) {
                    Text(
                        text = "${attendee.displayName} · ${categories.labelFor(attendee.category)} · ${rsvpLabel(attendee.rsvp)}",
                        modifier = Modifier.weight(1f),
                        style = PopTheme.typography.body1,
                        color = PopTheme.colors.ink,
                    )
                    if (attendee.isDependent && canManageDependent(dinner, attendee, actorUid)) {
                        TextButton(onClick = { openDialog(PlanningDialog.Dependent(attendee)) }, modifier = Modifier.testTag("planning.dependent.edit.${attendee.id}")) {
                            Text(stringResource(R.string.planning_change))
                        }
                        TextButton(onClick = { send(PlanningIntent.RemoveDependent(attendee.id)) }, modifier = Modifier.testTag("planning.dependent.remove.${attendee.id}")) {
                            Text(stringResource(R.string.planning_remove_dependent))
                        }
                    } else if (!attendee.isDependent && canEditSplitPolicy(dinner, actorUid)) {
                        TextButton(onClick = { openDialog(PlanningDialog.MemberPolicy(attendee)) }, modifier = Modifier.testTag("planning.member.edit.${attendee.id}")) {
                            Text(stringResource(R.string.planning_change))
                        }
                    }
                }
            }
        }
        myAttendee(state.attendees, actorUid)?.let { me ->
            with(AtTableRsvpContent(stringResource(R.string.planning_your_rsvp), { id, rsvp -> send(PlanningIntent.SetRSVP(id, rsvp)) }, me)) { invoke() }
        }
        ErrorLine(state.dependentFormErrorMessage, "planning.dependentError") { send(PlanningIntent.ClearDependentFormError) }
        ErrorLine(state.policyErrorMessage, "planning.policyError") { send(PlanningIntent.ClearPolicyError) }
        Row {
            if (canAddDependents(dinner)) {
                TextButton(onClick = { openDialog(PlanningDialog.Dependent(null)) }, modifier = Modifier.testTag("planning.addDependent")) {
                    Text(stringResource(R.string.planning_add_dependent))
                }
            }
            if (canEditSplitPolicy(dinner, actorUid)) {
                TextButton(onClick = { openDialog(PlanningDialog.SplitSetup) }, modifier = Modifier.testTag("planning.splitSetup")) {
                    Text(stringResource(R.string.planning_split_setup_open))
                }
            }
        }
    }
}

private fun OrderAttendeeCategoryCopy.labelFor(category: AttendeeCategory) = when (category) {
    AttendeeCategory.ADULT -> adult
    AttendeeCategory.TEEN -> teen
    AttendeeCategory.CHILD -> child
}

@Composable
private fun votingCopy(): PlanningVotingCopy {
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
    Section(copy.places, "planning.places") {
        if (state.places.isEmpty()) Text(stringResource(R.string.planning_no_places), color = PopTheme.colors.textMuted)
        state.places.forEach { place ->
            val approved = didApprovePlace(state.votes, actorUid, place.id)
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.testTag("planning.place.${place.id}")) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(place.name, style = PopTheme.typography.body1, color = PopTheme.colors.ink)
                    place.address?.let { Text(it, style = PopTheme.typography.caption, color = PopTheme.colors.textMuted) }
                    Text(copy.voteCount(approvalCountForPlace(state.votes, place.id)), style = PopTheme.typography.caption, modifier = Modifier.testTag("planning.place.votes.${place.id}"))
                }
                TextButton(onClick = { send(PlanningIntent.TogglePlaceVote(actorUid, place.id)) }, modifier = Modifier.testTag("planning.place.vote.${place.id}")) {
                    Text(if (approved) copy.approvedPlace(place.name) else copy.approvePlace(place.name))
                }
                ApprovalRemovePlaceButton(dinner, place, actorUid, { send(PlanningIntent.RemovePlaceSuggestion(it)) }, copy)()
            }
        }
        TextButton(onClick = { openDialog(PlanningDialog.ProposePlace) }, modifier = Modifier.testTag("planning.proposePlace")) {
            Text(stringResource(R.string.planning_propose_place))
        }
    }
}

private val timeFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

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
        if (state.timeSlots.isEmpty()) Text(stringResource(R.string.planning_no_times), color = PopTheme.colors.textMuted)
        state.timeSlots.forEach { slot ->
            val approved = didApproveSlot(state.votes, actorUid, slot.id)
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.testTag("planning.time.${slot.id}")) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(timeFormat.format(Date(slot.datetime)), style = PopTheme.typography.body1, color = PopTheme.colors.ink)
                    Text(copy.voteCount(approvalCountForSlot(state.votes, slot.id)), style = PopTheme.typography.caption, modifier = Modifier.testTag("planning.time.votes.${slot.id}"))
                }
                TextButton(onClick = { send(PlanningIntent.ToggleSlotVote(actorUid, slot.id)) }, modifier = Modifier.testTag("planning.time.vote.${slot.id}")) {
                    Text(if (approved) copy.approvedTime else copy.approveTime)
                }
                ApprovalRemoveTimeButton(dinner, slot, actorUid, { send(PlanningIntent.RemoveTimeSuggestion(it)) }, copy)()
            }
        }
        TextButton(onClick = { openDialog(PlanningDialog.ProposeTime) }, modifier = Modifier.testTag("planning.proposeTime")) {
            Text(stringResource(R.string.planning_propose_time))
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
    val chosenPlace = state.places.firstOrNull { isChosenPlace(dinner, it.id) }
    val chosenSlot = state.timeSlots.firstOrNull { isChosenSlot(dinner, it) }
    var confirmStart by remember { mutableStateOf(false) }
    Section(stringResource(R.string.planning_the_plan), "planning.plan") {
        Text(
            text = listOfNotNull(chosenPlace?.name, chosenSlot?.let { timeFormat.format(Date(it.datetime)) }).joinToString(" · ")
                .ifEmpty { stringResource(R.string.planning_choose_place) },
            modifier = Modifier.testTag("planning.plan.chosen"),
            style = PopTheme.typography.body1,
            color = PopTheme.colors.ink,
        )
        if (!isOrganizer(dinner, actorUid)) return@Section
        val place = topApprovedPlace(state.places, state.votes)
        val slot = topApprovedSlot(state.timeSlots, state.votes)
        if (place != null && slot != null) {
            PopButton(onClick = { send(PlanningIntent.LockDecision(place.id, slot.datetime)) }, modifier = Modifier.testTag("planning.lock")) {
                Text(stringResource(R.string.planning_lock_plan))
            }
        }
        if (chosenPlace != null && chosenSlot != null) {
            PopButton(onClick = { confirmStart = true }, modifier = Modifier.testTag("planning.startDinner"), color = PopTheme.colors.primary) {
                Text(stringResource(R.string.planning_start_dinner))
            }
        }
    }
    if (confirmStart) {
        AlertDialog(
            onDismissRequest = { confirmStart = false },
            text = { Text(stringResource(R.string.planning_start_confirm)) },
            confirmButton = {
                TextButton(onClick = { confirmStart = false; send(PlanningIntent.AdvanceToAtTable) }, modifier = Modifier.testTag("planning.startConfirm")) {
                    Text(stringResource(R.string.planning_start))
                }
            },
            dismissButton = { TextButton(onClick = { confirmStart = false }) { Text(stringResource(R.string.planning_cancel)) } },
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
    val context = LocalContext.current
    val scanLauncher = fakeScanLauncher ?: rememberMenuScanLauncher()
    val permission = rememberMenuScanPermissionController()
    val importLauncher = rememberMenuDocumentImportLauncher()
    var cameraDenied by remember { mutableStateOf(false) }
    val startScan = {
        scanLauncher.launch({ images -> send(PlanningIntent.ScanMenu(images)) }, { send(PlanningIntent.ReportScanError) })
    }
    Section(stringResource(R.string.planning_menu_header), "planning.menu") {
        if (state.menuItems.isEmpty()) Text(stringResource(R.string.planning_menu_no_dishes), color = PopTheme.colors.textMuted)
        state.menuItems.forEach { item ->
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.testTag("planning.menuItem.${item.id}")) {
                Text(
                    text = item.name + " · " + (item.defaultPriceCents?.let { MoneyFormatter.formatNzd(it) } ?: stringResource(R.string.planning_menu_no_price)),
                    modifier = Modifier.weight(1f),
                    style = PopTheme.typography.body1,
                    color = PopTheme.colors.ink,
                )
                if (canOrderFromMenu(dinner)) {
                    TextButton(onClick = { openDialog(PlanningDialog.Order(null, item)) }, modifier = Modifier.testTag("planning.menuItem.order.${item.id}")) {
                        Text(stringResource(R.string.planning_menu_add_to_order))
                    }
                }
                if (canEditMenu(dinner)) {
                    TextButton(onClick = { openDialog(PlanningDialog.Menu(item)) }, modifier = Modifier.testTag("planning.menuItem.edit.${item.id}")) {
                        Text(stringResource(R.string.planning_change))
                    }
                }
            }
        }
        ErrorLine(state.scanErrorMessage, "planning.scanError") { send(PlanningIntent.ClearScanError) }
        if (state.isScanningMenu) Text(stringResource(R.string.planning_place_search_loading), modifier = Modifier.testTag("planning.scanning"))
        if (!canEditMenu(dinner)) return@Section
        Row {
            TextButton(onClick = { openDialog(PlanningDialog.Menu(null)) }, modifier = Modifier.testTag("planning.menu.add")) {
                Text(stringResource(R.string.planning_menu_add_title))
            }
            TextButton(
                onClick = {
                    if (fakeScanLauncher != null || permission.status == MenuScanPermissionStatus.Granted) {
                        startScan()
                    } else {
                        permission.requestPermission { granted -> if (granted) startScan() else cameraDenied = true }
                    }
                },
                modifier = Modifier.testTag("planning.menu.scan"),
            ) { Text(stringResource(R.string.planning_menu_scan_button)) }
        }
        Row {
            TextButton(
                onClick = {
                    importLauncher.launch(
                        { document -> send(PlanningIntent.ScanMenu(document.images, document.sourceLabel)) },
                        { send(PlanningIntent.ReportScanError) },
                    )
                },
                modifier = Modifier.testTag("planning.menu.import"),
            ) { Text(stringResource(R.string.planning_menu_import_choose_file)) }
            TextButton(onClick = { openDialog(PlanningDialog.PasteMenu) }, modifier = Modifier.testTag("planning.menu.paste")) {
                Text(stringResource(R.string.planning_menu_import_paste_text))
            }
        }
    }
    if (cameraDenied) {
        AlertDialog(
            onDismissRequest = { cameraDenied = false },
            title = { Text(stringResource(R.string.planning_scan_camera_denied_title)) },
            text = { Text(stringResource(R.string.planning_scan_camera_denied_body)) },
            confirmButton = {
                TextButton(onClick = { cameraDenied = false; openMenuScanAppSettings(context) }) {
                    Text(stringResource(R.string.planning_scan_open_settings))
                }
            },
            dismissButton = { TextButton(onClick = { cameraDenied = false }) { Text(stringResource(R.string.planning_cancel)) } },
        )
    }
}

@Composable
private fun ScanReviewDialog(rows: List<com.daldatix.app.domain.models.ParsedMenuRow>, state: PlanningState, send: (PlanningIntent) -> Unit) {
    AlertDialog(
        onDismissRequest = { send(PlanningIntent.DismissScanReview) },
        title = { Text(stringResource(R.string.planning_scan_review_title)) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()).testTag("planning.scanReview")) {
                if (rows.isEmpty()) Text(stringResource(R.string.planning_scan_empty))
                if (rows.any { it.confidence == com.daldatix.app.domain.models.RowConfidence.LOW }) {
                    Text(stringResource(R.string.planning_scan_warning), color = PopTheme.colors.danger, style = PopTheme.typography.caption)
                }
                rows.forEachIndexed { index, row ->
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.testTag("planning.scanRow.$index")) {
                        Text(
                            text = row.name + " · " + (row.priceCents?.let { MoneyFormatter.formatNzd(it) } ?: stringResource(R.string.planning_menu_no_price)),
                            modifier = Modifier.weight(1f),
                        )
                        TextButton(onClick = { send(PlanningIntent.DeleteScannedMenuRow(index)) }, modifier = Modifier.testTag("planning.scanRow.delete.$index")) {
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
                        if (state.scanReviewCommitMode == MenuReviewCommitMode.IMPORTED) PlanningIntent.CommitImportedMenu(rows) else PlanningIntent.CommitScannedMenu(rows),
                    )
                },
                enabled = rows.isNotEmpty() && !state.isCommittingScannedMenu,
                modifier = Modifier.testTag("planning.scanReview.commit"),
            ) { Text(stringResource(R.string.planning_scan_add_n)) }
        },
        dismissButton = {
            TextButton(onClick = { send(PlanningIntent.DismissScanReview) }, modifier = Modifier.testTag("planning.scanReview.dismiss")) {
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
    val proofLauncher = rememberReceiptProofLauncher()
    val organizer = isOrganizer(dinner, actorUid)
    val receipt = state.quickReceipt
    val takeProof = {
        proofLauncher.launch({ image -> send(PlanningIntent.UploadQuickReceiptProof(image.jpegData)) }, {})
    }
    Section(stringResource(R.string.order_header), "planning.bill") {
        BillSourceBlock(
            mode = dinner.billEntryMode,
            total = receipt?.confirmedTotalCents,
            activeTotal = state.activeBillTotalCents,
            proofPath = receipt?.imageStoragePath,
            ocrTotal = receipt?.ocrCandidateTotalCents,
            ocrStatus = receipt?.ocrStatus,
            isUploading = state.isUploadingQuickReceiptProof,
            showUseOcrTotal = organizer,
            proofError = state.quickReceiptProofErrorMessage,
            totalError = state.quickReceiptErrorMessage,
            onModeChange = { send(PlanningIntent.SetBillEntryMode(it)) },
            onSaveTotal = { send(PlanningIntent.SetQuickReceiptTotal(it)) },
            onClearTotal = { send(PlanningIntent.ClearQuickReceiptTotal) },
            onAddProof = takeProof,
            onUseOcrTotal = { send(PlanningIntent.AcceptQuickReceiptOcrSuggestion) },
            onRetryProof = takeProof,
        )
        if (dinner.billEntryMode == BillEntryMode.ITEMIZED) {
            if (state.orderItems.isEmpty()) Text(stringResource(R.string.order_no_dishes), color = PopTheme.colors.textMuted)
            state.orderItems.forEach { item ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.testTag("planning.order.${item.id}")) {
                    Text(
                        text = "${item.quantity} × ${item.name} · ${MoneyFormatter.formatNzd(item.priceCents * item.quantity)} · " +
                            item.sharerAttendeeIds.joinToString { attendeeName(state.attendees, it) },
                        modifier = Modifier.weight(1f),
                        style = PopTheme.typography.body2,
                    )
                    TextButton(onClick = { openDialog(PlanningDialog.Order(item)) }, modifier = Modifier.testTag("planning.order.edit.${item.id}")) {
                        Text(stringResource(R.string.order_edit_order))
                    }
                    TextButton(onClick = { send(PlanningIntent.DeleteOrder(item.id)) }, modifier = Modifier.testTag("planning.order.delete.${item.id}")) {
                        Text(stringResource(R.string.order_delete))
                    }
                }
            }
            Text(stringResource(R.string.order_table_total) + " " + MoneyFormatter.formatNzd(state.tableTotalCents), modifier = Modifier.testTag("planning.tableTotal"))
            TextButton(onClick = { openDialog(PlanningDialog.Order(null)) }, modifier = Modifier.testTag("planning.order.add")) {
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
    val settlement = if (dinner.status == DinnerStatus.FINALIZED) state.settlement else state.previewSettlement
    Section(stringResource(R.string.finalize_settlement_header), "planning.settle") {
        if (dinner.status == DinnerStatus.AT_TABLE) {
            Row {
                TextButton(onClick = { send(PlanningIntent.PreviewSettlement) }, modifier = Modifier.testTag("planning.preview")) {
                    Text(stringResource(R.string.planning_preview_title))
                }
                if (isOrganizer(dinner, actorUid)) {
                    TextButton(onClick = { openDialog(PlanningDialog.SettleUp) }, modifier = Modifier.testTag("planning.settleUp")) {
                        Text(stringResource(R.string.finalize_settle_and_finalize))
                    }
                }
            }
            if (state.isPreviewingSettlement) Text(stringResource(R.string.finalize_settlement_computing))
            ErrorLine(state.previewErrorMessage, "planning.previewError")
        }
        ErrorLine(state.finalizeErrorMessage, "planning.finalizeError") { send(PlanningIntent.ClearFinalizeError) }
        if (settlement == null) return@Section
        settlement.perAttendee.forEach { share ->
            Text(
                text = "${attendeeName(state.attendees, share.attendeeId)}: ${MoneyFormatter.formatNzd(share.owedCents)} / " +
                    MoneyFormatter.formatNzd(share.paidCents),
                modifier = Modifier.testTag("planning.share.${share.attendeeId}"),
                style = PopTheme.typography.body2,
            )
        }
        SectionLabel(stringResource(R.string.finalize_transfers_header))
        if (settlement.transfers.isEmpty()) Text(stringResource(R.string.finalize_all_square), modifier = Modifier.testTag("planning.allSquare"))
        settlement.transfers.forEach { TransferRow(it, state, actorUid, send, dinner.status == DinnerStatus.FINALIZED) }
        ErrorLine(state.transferActionErrorMessage, "planning.transferError") { send(PlanningIntent.ClearTransferActionError) }
        if (shouldPromptForBankDetails(settlement, state.attendees, actorUid)) {
            TextButton(onClick = onNavigateToProfile, modifier = Modifier.testTag("planning.addBankDetails")) {
                Text(stringResource(R.string.finalize_add_bank_details))
            }
        }
    }
}

@Composable
private fun TransferRow(transfer: SettlementTransfer, state: PlanningState, actorUid: String, send: (PlanningIntent) -> Unit, actionable: Boolean) {
    val clipboard = LocalClipboardManager.current
    var reference by remember(transfer.id) { mutableStateOf("") }
    val busy = transfer.id in state.inflightTransferIds
    Column(modifier = Modifier.fillMaxWidth().testTag("planning.transfer.${transfer.id}")) {
        Text(
            text = "${attendeeName(state.attendees, transfer.fromAttendeeId)} → ${attendeeName(state.attendees, transfer.toAttendeeId)}: " +
                MoneyFormatter.formatNzd(transfer.amountCents),
            style = PopTheme.typography.body1,
            color = PopTheme.colors.ink,
        )
        Text(
            text = when (transfer.status) {
                TransferStatus.PENDING -> stringResource(R.string.finalize_status_pending)
                TransferStatus.MARKED_PAID -> stringResource(R.string.finalize_status_marked_paid)
                TransferStatus.CONFIRMED -> stringResource(R.string.finalize_status_confirmed)
            },
            modifier = Modifier.testTag("planning.transfer.status.${transfer.id}"),
            style = PopTheme.typography.caption,
        )
        if (transfer.paymentReference?.let(::shouldShowPaymentReference) == true) {
            Text(stringResource(R.string.finalize_payment_ref) + ": " + transfer.paymentReference, style = PopTheme.typography.caption)
        }
        val payer = transfer.fromUid == actorUid
        if (payer) {
            val account = transfer.payeeBankAccount
            if (account != null && shouldShowPayeeBankAccount(account)) {
                Text(stringResource(R.string.finalize_pay_to) + ": $account ${transfer.payeeBankName.orEmpty()}", modifier = Modifier.testTag("planning.transfer.bank.${transfer.id}"))
                TextButton(
                    onClick = { clipboard.setText(AnnotatedString(account)) },
                    modifier = Modifier.testTag("planning.transfer.copyBank.${transfer.id}"),
                ) { Text(stringResource(R.string.finalize_copy_bank)) }
                QRCodeView(payload = account, contentDescription = stringResource(R.string.transfer_qr_clip_label), modifier = Modifier.testTag("planning.transfer.qr.${transfer.id}"))
            } else {
                Text(stringResource(R.string.finalize_bank_not_set), style = PopTheme.typography.caption)
            }
        }
        if (!actionable || busy) {
            if (busy) Text(stringResource(R.string.finalize_transfer_updating))
            return@Column
        }
        when {
            payer && transfer.status == TransferStatus.PENDING -> {
                OutlinedTextField(
                    value = reference,
                    onValueChange = { reference = it },
                    placeholder = { Text(stringResource(R.string.finalize_reference_placeholder)) },
                    singleLine = true,
                    modifier = Modifier.testTag("planning.transfer.reference.${transfer.id}"),
                )
                TextButton(
                    onClick = { send(PlanningIntent.MarkTransferPaid(transfer, reference.ifEmpty { null }, actorUid)) },
                    modifier = Modifier.testTag("planning.transfer.markPaid.${transfer.id}"),
                ) { Text(stringResource(R.string.finalize_mark_paid)) }
            }
            payer && transfer.status == TransferStatus.MARKED_PAID -> TextButton(
                onClick = { send(PlanningIntent.UnmarkTransferPaid(transfer, actorUid)) },
                modifier = Modifier.testTag("planning.transfer.unmark.${transfer.id}"),
            ) { Text(stringResource(R.string.finalize_unmark)) }
            transfer.toUid == actorUid && transfer.status == TransferStatus.MARKED_PAID -> TextButton(
                onClick = { send(PlanningIntent.ConfirmTransferReceived(transfer, actorUid)) },
                modifier = Modifier.testTag("planning.transfer.confirm.${transfer.id}"),
            ) { Text(stringResource(R.string.finalize_confirm_received)) }
            transfer.toUid == actorUid && transfer.status == TransferStatus.PENDING ->
                Text(stringResource(R.string.finalize_waiting_for_confirmation), style = PopTheme.typography.caption)
        }
    }
}

@Composable
private fun PlanningDialogs(
    dialog: PlanningDialog,
    state: PlanningState,
    actorUid: String,
    send: (PlanningIntent) -> Unit,
    close: () -> Unit,
) {
    when (dialog) {
        PlanningDialog.ProposePlace -> ProposePlaceDialog(state, actorUid, send, close)
        PlanningDialog.ProposeTime -> {
            var date by remember { mutableStateOf("") }
            var time by remember { mutableStateOf("19:00") }
            val millis = runCatching { timeFormat.parse("$date $time")?.time }.getOrNull()
            FormDialog(stringResource(R.string.planning_propose_time), stringResource(R.string.planning_add), millis != null, close, "planning.timeDialog", {
                send(PlanningIntent.ProposeTimeSlot(millis!!))
                close()
            }) {
                Field(stringResource(R.string.planning_date), date, { date = it }, "planning.time.date", placeholder = "2026-12-24")
                Field(stringResource(R.string.planning_time), time, { time = it }, "planning.time.time")
            }
        }
        is PlanningDialog.Dependent -> DependentDialog(dialog.attendee, state, actorUid, send, close)
        is PlanningDialog.MemberPolicy -> {
            val attendee = dialog.attendee
            var category by remember { mutableStateOf(attendee.category) }
            var weight by remember { mutableStateOf(attendee.weightOverride?.toString().orEmpty()) }
            FormDialog(stringResource(R.string.planning_edit_attendee_title), stringResource(R.string.planning_save), true, close, "planning.memberDialog", {
                send(PlanningIntent.SaveMemberPolicy(attendee.id, category, weight.toDoubleOrNull(), updateWeightOverride = true))
            }) {
                CategoryPicker(category) { category = it }
                Field(stringResource(R.string.planning_edit_attendee_weight_override), weight, { weight = it }, "planning.member.weight", decimal = true)
            }
        }
        PlanningDialog.SplitSetup -> {
            val dinner = state.dinner ?: return
            var adult by remember { mutableStateOf(dinner.categoryWeights.adult.toString()) }
            var teen by remember { mutableStateOf(dinner.categoryWeights.teen.toString()) }
            var child by remember { mutableStateOf(dinner.categoryWeights.child.toString()) }
            var cap by remember { mutableStateOf(dinner.teenMaxPayCents?.let(MoneyFormatter::editableString).orEmpty()) }
            val weights = listOf(adult, teen, child).map { it.toDoubleOrNull() }
            FormDialog(stringResource(R.string.planning_split_setup_title), stringResource(R.string.planning_save), weights.all { it != null }, close, "planning.splitDialog", {
                send(PlanningIntent.SetSplitSetup(CategoryWeights(weights[0]!!, weights[1]!!, weights[2]!!), MoneyParser.parse(cap)))
                close()
            }) {
                Field(stringResource(R.string.planning_split_weights_adult), adult, { adult = it }, "planning.split.adult", decimal = true)
                Field(stringResource(R.string.planning_split_weights_teen), teen, { teen = it }, "planning.split.teen", decimal = true)
                Field(stringResource(R.string.planning_split_weights_child), child, { child = it }, "planning.split.child", decimal = true)
                Field(stringResource(R.string.planning_split_setup_teen_max_amount), cap, { cap = it }, "planning.split.teenCap", decimal = true)
            }
        }
        is PlanningDialog.Menu -> {
            val item = dialog.item
            var name by remember { mutableStateOf(item?.name.orEmpty()) }
            var price by remember { mutableStateOf(item?.defaultPriceCents?.let(MoneyFormatter::editableString).orEmpty()) }
            FormDialog(
                stringResource(if (item == null) R.string.planning_menu_add_title else R.string.planning_menu_edit_title),
                stringResource(R.string.planning_save), true, { send(PlanningIntent.ClearMenuFormError); close() }, "planning.menuDialog",
                {
                    val cents = MoneyParser.parse(price)
                    send(if (item == null) PlanningIntent.AddMenuItem(name, cents) else PlanningIntent.UpdateMenuItem(item.id, name, cents))
                },
                extra = item?.let { { TextButton(onClick = { send(PlanningIntent.DeleteMenuItem(it.id)); close() }, modifier = Modifier.testTag("planning.menuDialog.delete")) { Text(stringResource(R.string.planning_menu_delete)) } } },
            ) {
                Field(stringResource(R.string.planning_menu_dish_name), name, { name = it }, "planning.menu.name")
                Field(stringResource(R.string.planning_menu_dish_price), price, { price = it }, "planning.menu.price", decimal = true)
                ErrorLine(state.menuFormErrorMessage, "planning.menuError")
            }
        }
        PlanningDialog.PasteMenu -> {
            var text by remember { mutableStateOf("") }
            val label = stringResource(R.string.planning_menu_import_source_pasted_text)
            FormDialog(stringResource(R.string.planning_menu_import_paste_text), stringResource(R.string.planning_menu_import_review_text), text.isNotBlank(), close, "planning.pasteDialog", {
                send(PlanningIntent.ImportMenuText(text, label))
                close()
            }) {
                OutlinedTextField(value = text, onValueChange = { text = it }, modifier = Modifier.fillMaxWidth().testTag("planning.paste.text"), minLines = 4)
            }
        }
        is PlanningDialog.Order -> OrderItemSheet(
            item = dialog.item,
            attendees = state.attendees,
            initialName = dialog.fromMenu?.name.orEmpty(),
            initialPriceCents = dialog.fromMenu?.defaultPriceCents,
            errorMessage = state.orderFormError,
            onSave = { name, price, quantity, sharers ->
                val item = dialog.item
                send(if (item == null) PlanningIntent.AddOrder(name, price, quantity, sharers) else PlanningIntent.UpdateOrder(item.id, name, price, quantity, sharers))
            },
            onDismiss = { send(PlanningIntent.ClearOrderFormError); close() },
        )
        PlanningDialog.SettleUp -> SettleUpDialog(state, send, close)
        PlanningDialog.Leave -> LeaveDialog(state, actorUid, send, close)
        PlanningDialog.Reopen -> AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(R.string.planning_reopen_confirm_title)) },
            text = { Text(stringResource(R.string.planning_reopen_confirm_message)) },
            confirmButton = { TextButton(onClick = { send(PlanningIntent.ReopenDinner); close() }, modifier = Modifier.testTag("planning.reopenConfirm")) { Text(stringResource(R.string.planning_reopen)) } },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(R.string.planning_cancel)) } },
        )
    }
}

@Composable
private fun FormDialog(
    title: String,
    confirmLabel: String,
    canConfirm: Boolean,
    onDismiss: () -> Unit,
    tag: String,
    onConfirm: () -> Unit,
    extra: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Drawn over the screen in its own window rather than as a dialog window, where a focused text
    // field keeps asking the window to move.
    BackHandler(onBack = onDismiss)
    Box(
        modifier = Modifier.fillMaxSize().background(PopTheme.colors.ink.copy(alpha = 0.4f)).padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        PopCard(modifier = Modifier.fillMaxWidth().heightIn(max = 720.dp).testTag(tag), containerColor = PopTheme.colors.surface) {
            Text(title, style = PopTheme.typography.headline, color = PopTheme.colors.ink)
            Column(modifier = Modifier.weight(1f, fill = false), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                extra?.invoke()
                TextButton(onClick = onDismiss, modifier = Modifier.testTag("$tag.cancel")) { Text(stringResource(R.string.planning_cancel)) }
                TextButton(onClick = onConfirm, enabled = canConfirm, modifier = Modifier.testTag("$tag.confirm")) { Text(confirmLabel) }
            }
        }
    }
}

@Composable
private fun Field(label: String, value: String, onChange: (String) -> Unit, tag: String, decimal: Boolean = false, placeholder: String? = null) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        singleLine = true,
        keyboardOptions = if (decimal) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default,
        modifier = Modifier.fillMaxWidth().testTag(tag),
    )
}

@Composable
private fun CategoryPicker(category: AttendeeCategory, onChange: (AttendeeCategory) -> Unit) {
    val copy = categoryCopy()
    Row {
        AttendeeCategory.entries.forEach { option ->
            PopButton(
                onClick = { onChange(option) },
                variant = if (option == category) PopButtonVariant.Solid else PopButtonVariant.Outline,
                modifier = Modifier.padding(end = 4.dp).testTag("planning.category.${option.wireValue}"),
            ) { Text(copy.labelFor(option)) }
        }
    }
}

@Composable
private fun DependentDialog(attendee: Attendee?, state: PlanningState, actorUid: String, send: (PlanningIntent) -> Unit, close: () -> Unit) {
    var name by remember { mutableStateOf(attendee?.displayName.orEmpty()) }
    var category by remember { mutableStateOf(attendee?.category ?: AttendeeCategory.CHILD) }
    var weight by remember { mutableStateOf(attendee?.weightOverride?.toString().orEmpty()) }
    FormDialog(
        stringResource(if (attendee == null) R.string.dependent_add_title else R.string.dependent_edit_title),
        stringResource(if (attendee == null) R.string.planning_add else R.string.planning_save),
        true,
        { send(PlanningIntent.ClearDependentFormError); close() },
        "planning.dependentDialog",
        {
            send(
                if (attendee == null) PlanningIntent.AddDependent(name, category, actorUid)
                else PlanningIntent.SaveDependentEdit(attendee.id, name, category, weight.toDoubleOrNull(), updateWeightOverride = true),
            )
        },
    ) {
        Field(stringResource(R.string.dependent_name), name, { name = it }, "planning.dependent.name")
        CategoryPicker(category) { category = it }
        if (attendee != null) {
            Field(stringResource(R.string.planning_edit_attendee_weight_override), weight, { weight = it }, "planning.dependent.weight", decimal = true)
        }
        ErrorLine(state.dependentFormErrorMessage, "planning.dependentDialog.error")
    }
}

@Composable
private fun ProposePlaceDialog(state: PlanningState, actorUid: String, send: (PlanningIntent) -> Unit, close: () -> Unit) {
    var tab by remember { mutableStateOf(PlaceDialogTab.New) }
    var name by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var query by remember { mutableStateOf(state.placeSearchQuery) }
    val done = { send(PlanningIntent.ClearPlaceSearch); close() }
    FormDialog(stringResource(R.string.planning_propose_place), stringResource(R.string.planning_add), name.isNotBlank(), done, "planning.placeDialog", {
        send(PlanningIntent.ProposePlace(name, address.ifBlank { null }, note.ifBlank { null }))
        done()
    }) {
        Row {
            TextButton(onClick = { tab = PlaceDialogTab.New }, modifier = Modifier.testTag("planning.placeDialog.new")) { Text(stringResource(R.string.planning_place_tab_new)) }
            TextButton(onClick = { tab = PlaceDialogTab.Saved }, modifier = Modifier.testTag("planning.placeDialog.saved")) { Text(stringResource(R.string.planning_place_tab_saved)) }
        }
        when (tab) {
            PlaceDialogTab.New -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = query,
                        onValueChange = { query = it },
                        label = { Text(stringResource(R.string.planning_place_search_label)) },
                        placeholder = { Text(stringResource(R.string.planning_place_search_placeholder)) },
                        singleLine = true,
                        modifier = Modifier.weight(1f).testTag("planning.placeSearch.query"),
                    )
                    TextButton(onClick = { send(PlanningIntent.SearchRestaurantPlaces(query)) }, modifier = Modifier.testTag("planning.placeSearch.go")) {
                        Text(stringResource(R.string.planning_place_search_button))
                    }
                }
                if (state.isSearchingPlaces) Text(stringResource(R.string.planning_place_search_loading))
                ErrorLine(state.placeSearchErrorMessage, "planning.placeSearch.error")
                state.placeSearchResults.forEach { identity ->
                    TextButton(
                        onClick = {
                            send(PlanningIntent.ProposePlaceWithIdentity(identity.displayName, identity.formattedAddress, null, identity))
                            done()
                        },
                        modifier = Modifier.testTag("planning.placeSearch.result.${identity.googlePlaceId}"),
                    ) { Text(identity.displayName + (identity.formattedAddress?.let { " · $it" }.orEmpty())) }
                }
                Field(stringResource(R.string.planning_restaurant_name), name, { name = it }, "planning.place.name")
                Field(stringResource(R.string.planning_place_address_label), address, { address = it }, "planning.place.address")
                Field(stringResource(R.string.planning_place_note_label), note, { note = it }, "planning.place.note")
            }
            PlaceDialogTab.Saved -> {
                if (state.savedRestaurants.isEmpty()) Text(stringResource(R.string.planning_no_saved_restaurants))
                state.savedRestaurants.forEach { restaurant ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextButton(
                            onClick = {
                                send(PlanningIntent.ProposePlaceWithIdentity(restaurant.name, restaurant.address, null, restaurant.restaurantIdentity))
                                done()
                            },
                            modifier = Modifier.weight(1f).testTag("planning.saved.${restaurant.id}"),
                        ) { Text(restaurant.name + (restaurant.address?.takeIf { shouldShowSavedRestaurantAddress(it) }?.let { " · $it" }.orEmpty())) }
                        TextButton(
                            onClick = { send(PlanningIntent.DeleteSavedRestaurant(actorUid, restaurant.id)) },
                            modifier = Modifier.testTag("planning.saved.delete.${restaurant.id}"),
                        ) { Text(stringResource(R.string.action_remove)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun SettleUpDialog(state: PlanningState, send: (PlanningIntent) -> Unit, close: () -> Unit) {
    val attended = remember { mutableStateOf(state.attendees.filter { it.attended }.map { it.id }.toSet()) }
    val payments = remember { mutableStateOf(state.attendees.filter { it.paidAmountCents > 0 }.associate { it.id to it.paidAmountCents }) }
    val showAddPayer = remember { mutableStateOf(false) }
    val remaining = state.activeBillTotalCents - payments.value.filterKeys { it in attended.value }.values.sum()
    FormDialog(
        title = stringResource(R.string.finalize_settle_up_title),
        confirmLabel = stringResource(R.string.finalize_finalize),
        canConfirm = !state.isFinalizing,
        onDismiss = close,
        tag = "planning.settleDialog",
        onConfirm = { send(PlanningIntent.Finalize(attended.value, payments.value)) },
    ) {
        SettleUpSheetBody(
            isFinalizing = state.isFinalizing,
            remainingCents = remaining,
            blockReason = state.finalizeErrorMessage,
            attendedHeaderLabel = stringResource(R.string.finalize_attended_header),
            attendees = state.attendees,
            attendedAttendeeIds = attended,
            payments = payments,
            onAttendeeSettleChange = { id, isAttended, cents -> send(PlanningIntent.SetAttendeeSettle(id, isAttended, cents)) },
            paidByHeaderLabel = stringResource(R.string.finalize_paid_by_header),
            payerRows = state.attendees.filter { it.id in payments.value },
            amountFieldLabel = stringResource(R.string.finalize_amount_field),
            addablePayers = state.attendees.filter { it.id !in payments.value && it.id in attended.value },
            showAddPayerMenu = showAddPayer,
            addPayerLabel = stringResource(R.string.finalize_add_payer),
            remainingLabel = stringResource(R.string.finalize_remaining) + " " + MoneyFormatter.formatNzd(remaining),
            finalizingLabel = stringResource(R.string.finalize_finalizing),
        )
    }
}

@Composable
private fun LeaveDialog(state: PlanningState, actorUid: String, send: (PlanningIntent) -> Unit, close: () -> Unit) {
    val dinner = state.dinner ?: return
    val blockers = leaveBlockers(dinner, state.attendees, state.orderItems, actorUid)
    val action = deriveLeaveAction(dinner, state.attendees, actorUid)
    var successor by remember { mutableStateOf<String?>(null) }
    val leave = { uid: String? -> send(PlanningIntent.LeaveDinner(uid)); close() }
    when {
        blockers.isNotEmpty() -> AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(R.string.planning_leave_blocked_title)) },
            text = { Text(stringResource(R.string.planning_leave_blocked_body) + "\n" + blockers.joinToString(), modifier = Modifier.testTag("planning.leaveBlocked")) },
            confirmButton = { TextButton(onClick = close) { Text(stringResource(R.string.planning_ok)) } },
        )
        action is PlanningLeaveAction.LeaveAsOrganizer -> AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(R.string.planning_pick_successor_title)) },
            text = {
                Column {
                    action.candidates.forEach { candidate ->
                        PopButton(
                            onClick = { successor = candidate.uid },
                            variant = if (successor == candidate.uid) PopButtonVariant.Solid else PopButtonVariant.Outline,
                            modifier = Modifier.padding(bottom = 4.dp).testTag("planning.successor.${candidate.id}"),
                        ) { Text(candidate.displayName) }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { leave(successor) }, enabled = successor != null, modifier = Modifier.testTag("planning.leaveConfirm")) {
                    Text(stringResource(R.string.planning_leave_confirm_action))
                }
            },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(R.string.planning_cancel)) } },
        )
        else -> {
            val delete = action == PlanningLeaveAction.Delete
            AlertDialog(
                onDismissRequest = close,
                title = { Text(stringResource(if (delete) R.string.planning_delete_confirm_title else R.string.planning_leave_confirm_title)) },
                text = { Text(stringResource(if (delete) R.string.planning_delete_confirm_body else R.string.planning_leave_confirm_body)) },
                confirmButton = {
                    TextButton(onClick = { leave(null) }, modifier = Modifier.testTag("planning.leaveConfirm")) {
                        Text(stringResource(if (delete) R.string.planning_delete_confirm_action else R.string.planning_leave_confirm_action))
                    }
                },
                dismissButton = { TextButton(onClick = close) { Text(stringResource(R.string.planning_cancel)) } },
            )
        }
    }
}
