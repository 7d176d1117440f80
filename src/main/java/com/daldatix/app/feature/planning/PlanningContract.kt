/*
 * Pure helper functions that derive planning-screen state from a dinner, its attendees, votes,
 * settlement and order items. They cover permission checks keyed on dinner status and organizer
 * uid, toggling and tallying approval votes, and summing the current user's debts and credits.
 * They also decide what the leave flow should offer. Many of them find the current user's attendee
 * by uid first and then match on that attendee's id. leaveBlockers runs deriveLeaveAction first
 * and calls soleSharerBlockers only for the two leave outcomes.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.core.utils.InviteLinkBuilder
import com.daldatix.app.domain.models.Attendee
import com.daldatix.app.domain.models.Dinner
import com.daldatix.app.domain.models.DinnerStatus
import com.daldatix.app.domain.models.OrderItem
import com.daldatix.app.domain.models.Place
import com.daldatix.app.domain.models.Settlement
import com.daldatix.app.domain.models.SettlementTransfer
import com.daldatix.app.domain.models.TimeSlot
import com.daldatix.app.domain.models.VoteSet
import kotlin.math.abs

/**
 * Pairs each non-dependent attendee with the dependents whose guardianUid equals that member's
 * uid; a dependent with no matching guardian appears in no group. Members A and B plus dependent C
 * guarded by A give [A:[C], B:[]].
 */
fun memberGroups(attendees: List<Attendee>): List<MemberGroup> {
    val deps = attendees.filter { it.isDependent }
    val members = attendees.filterNot { it.isDependent }
    return members.map { member ->
        MemberGroup(member, deps.filter { it.guardianUid == member.uid })
    }
}

fun shouldShowHostInvite(status: DinnerStatus): Boolean =
    status != DinnerStatus.FINALIZED

/**
 * A null dinner, or one with a null status, gives false.
 */
fun canShareInvite(dinner: Dinner?): Boolean {
    val status = dinner?.status
    return status != null && shouldShowHostInvite(status)
}

/**
 * Returns null when there is no dinner; otherwise the link is built from the dinner id and invite
 * token.
 */
fun inviteShareUrl(dinner: Dinner?, baseUrl: String = "https://supper.example"): String? =
    dinner?.let { InviteLinkBuilder(baseUrl).build(it.id, it.inviteToken) }

fun canAddDependents(dinner: Dinner): Boolean =
    dinner.status != DinnerStatus.FINALIZED

fun canEditMenu(dinner: Dinner): Boolean =
    dinner.status != DinnerStatus.FINALIZED

fun canOrderFromMenu(dinner: Dinner): Boolean =
    dinner.status == DinnerStatus.AT_TABLE

fun defaultSharerAttendeeIds(attendees: List<Attendee>): List<String> =
    attendees.map { it.id }

/**
 * Adds a missing id, or removes a present one unless it is the last sharer, so this toggle never
 * empties the list. ["a","b"] toggling "a" gives ["b"], and ["a"] toggling "a" stays ["a"].
 */
fun toggleOrderSharerAttendeeIds(sharerAttendeeIds: List<String>, attendeeId: String): List<String> =
    if (attendeeId in sharerAttendeeIds) {
        if (sharerAttendeeIds.size > 1) sharerAttendeeIds.filterNot { it == attendeeId } else sharerAttendeeIds
    } else {
        sharerAttendeeIds + attendeeId
    }

/**
 * A null user id gives null without searching; otherwise the first attendee with that uid wins.
 */
fun myAttendee(attendees: List<Attendee>, currentUserId: String?): Attendee? =
    currentUserId?.let { uid -> attendees.firstOrNull { it.uid == uid } }

fun myAttendeeId(attendees: List<Attendee>, currentUserId: String?): String? =
    myAttendee(attendees, currentUserId)?.id

fun isOrganizer(dinner: Dinner, currentUserId: String?): Boolean =
    dinner.organizerUid == currentUserId

fun canEditSplitPolicy(dinner: Dinner, currentUserId: String?): Boolean =
    isOrganizer(dinner, currentUserId)

/**
 * Removal is allowed only while the dinner is PLANNING and the place is not the chosen one, and
 * then only for the organizer or the user who proposed it.
 */
fun canRemovePlaceSuggestion(dinner: Dinner, place: Place, currentUserId: String?): Boolean {
    if (currentUserId == null) return false
    if (dinner.status != DinnerStatus.PLANNING) return false
    if (dinner.chosenPlaceId == place.id) return false
    return dinner.organizerUid == currentUserId || place.proposedByUid == currentUserId
}

fun canRemoveTimeSuggestion(dinner: Dinner, slot: TimeSlot, currentUserId: String?): Boolean {
    if (currentUserId == null) return false
    if (dinner.status != DinnerStatus.PLANNING) return false
    // A slot counts as chosen if its id matches or its datetime exactly equals chosenTime; this is
    // stricter than isChosenSlot's tolerance.
    if (dinner.chosenTimeSlotId == slot.id || dinner.chosenTime == slot.datetime) return false
    return dinner.organizerUid == currentUserId || slot.proposedByUid == currentUserId
}

fun organizerAttendeeId(dinner: Dinner, attendees: List<Attendee>): String? =
    attendees.firstOrNull { it.uid == dinner.organizerUid }?.id

fun myDebts(settlement: Settlement?, attendees: List<Attendee>, currentUserId: String?): List<SettlementTransfer> {
    // With no attendee for the current user, or a null settlement, the result is an empty list.
    val mine = myAttendeeId(attendees, currentUserId) ?: return emptyList()
    return settlement?.transfers?.filter { it.fromAttendeeId == mine } ?: emptyList()
}

fun myCredits(settlement: Settlement?, attendees: List<Attendee>, currentUserId: String?): List<SettlementTransfer> {
    val mine = myAttendeeId(attendees, currentUserId) ?: return emptyList()
    return settlement?.transfers?.filter { it.toAttendeeId == mine } ?: emptyList()
}

fun amountIOweCents(settlement: Settlement?, attendees: List<Attendee>, currentUserId: String?): Int =
    myDebts(settlement, attendees, currentUserId).sumOf { it.amountCents }

fun amountOwedToMeCents(settlement: Settlement?, attendees: List<Attendee>, currentUserId: String?): Int =
    myCredits(settlement, attendees, currentUserId).sumOf { it.amountCents }

/**
 * Prompts only when something is owed to the user and the first incoming transfer has a null or
 * empty payee account; later credits are not checked.
 */
fun shouldPromptForBankDetails(settlement: Settlement?, attendees: List<Attendee>, currentUserId: String?): Boolean {
    val owed = amountOwedToMeCents(settlement, attendees, currentUserId)
    if (owed <= 0) return false
    val credit = myCredits(settlement, attendees, currentUserId).firstOrNull() ?: return false
    return credit.payeeBankAccount.isNullOrEmpty()
}

fun shouldShowPaymentReference(paymentReference: String?): Boolean =
    !paymentReference.isNullOrEmpty()

fun shouldShowPayeeBankAccount(payeeBankAccount: String?): Boolean =
    !payeeBankAccount.isNullOrEmpty()

fun shouldShowPlanningSubtitle(subtitle: String?): Boolean =
    !subtitle.isNullOrEmpty()

/**
 * Falls back to the raw id when no attendee matches, so a name is always returned.
 */
fun attendeeName(attendees: List<Attendee>, attendeeId: String): String =
    attendees.firstOrNull { it.id == attendeeId }?.displayName ?: attendeeId

fun myVote(votes: List<VoteSet>, voterUid: String): VoteSet? =
    votes.firstOrNull { it.voterUid == voterUid }

/**
 * The == true comparison turns a missing vote or missing set into false.
 */
fun didApprovePlace(votes: List<VoteSet>, voterUid: String, placeId: String): Boolean =
    myVote(votes, voterUid)?.placeIds?.contains(placeId) == true

fun didApproveSlot(votes: List<VoteSet>, voterUid: String, slotId: String): Boolean =
    myVote(votes, voterUid)?.slotIds?.contains(slotId) == true

/**
 * A null vote starts from an empty set, so the first toggle adds the place; a second toggle
 * removes it again.
 */
fun togglePlaceVotePlaceIds(vote: VoteSet?, placeId: String): Set<String> {
    val current = vote?.placeIds ?: emptySet()
    return if (placeId in current) current - placeId else current + placeId
}

fun toggleSlotVoteSlotIds(vote: VoteSet?, slotId: String): Set<String> {
    val current = vote?.slotIds ?: emptySet()
    return if (slotId in current) current - slotId else current + slotId
}

fun canManageDependent(dinner: Dinner, attendee: Attendee, currentUserId: String): Boolean {
    if (!attendee.isDependent) return false
    return dinner.organizerUid == currentUserId || attendee.guardianUid == currentUserId
}

/**
 * An empty list gives null, and if every place has zero approvals the first place is returned.
 */
fun topApprovedPlace(places: List<Place>, votes: List<VoteSet>): Place? =
    places.firstHighestBy { approvalCountForPlace(votes, it.id) }

fun topApprovedSlot(slots: List<TimeSlot>, votes: List<VoteSet>): TimeSlot? =
    slots.firstHighestBy { approvalCountForSlot(votes, it.id) }

fun approvalCountForPlace(votes: List<VoteSet>, placeId: String): Int =
    votes.count { placeId in it.placeIds }

fun approvalCountForSlot(votes: List<VoteSet>, slotId: String): Int =
    votes.count { slotId in it.slotIds }

fun isChosenPlace(dinner: Dinner, placeId: String): Boolean =
    dinner.chosenPlaceId == placeId

/**
 * True when the slot's datetime differs from chosenTime by less than 1_000 in either direction.
 */
fun isChosenSlot(dinner: Dinner, slot: TimeSlot): Boolean =
    dinner.chosenTime != null && abs(slot.datetime - dinner.chosenTime!!) < 1_000L

/** Element with the highest score; on ties the earliest one wins. */
private fun <T> List<T>.firstHighestBy(score: (T) -> Int): T? {
    // The best == null check takes the first element even if its score is Int.MIN_VALUE, and the
    // strict > keeps the earliest on ties: scores [2,3,3] pick index 1.
    var best: T? = null
    var bestScore = Int.MIN_VALUE
    for (item in this) {
        val itemScore = score(item)
        if (best == null || itemScore > bestScore) {
            best = item
            bestScore = itemScore
        }
    }
    return best
}

fun deriveLeaveAction(
    dinner: Dinner,
    attendees: List<Attendee>,
    currentUserId: String,
): PlanningLeaveAction {
    if (dinner.status == DinnerStatus.FINALIZED) return PlanningLeaveAction.Hide
    // Other candidates exclude dependents, attendees without a uid and the current user.
    val others = attendees.filter { !it.isDependent && it.uid != null && it.uid != currentUserId }
    // An organizer with nobody else left gets Delete; otherwise they get LeaveAsOrganizer carrying
    // the remaining members. A non-organizer always gets Leave.
    return if (dinner.organizerUid == currentUserId) {
        if (others.isEmpty()) PlanningLeaveAction.Delete else PlanningLeaveAction.LeaveAsOrganizer(others)
    } else {
        PlanningLeaveAction.Leave
    }
}

/**
 * Names of order items whose sharers are all the leaver or the leaver's
 * dependents.
 */
fun soleSharerBlockers(
    orderItems: List<OrderItem>,
    attendees: List<Attendee>,
    leaverUid: String,
): List<String> {
    // Covers the leaver's own attendee plus every dependent the leaver guards. An item shared by
    // the leaver and their child blocks leaving, but one that also has a third sharer does not.
    val leaverCovers = attendees
        .filter { it.uid == leaverUid || it.guardianUid == leaverUid }
        .map { it.id }
        .toSet()
    return orderItems
        .filter { it.sharerAttendeeIds.isNotEmpty() && it.sharerAttendeeIds.all { id -> id in leaverCovers } }
        .map { it.name }
}

/**
 * Derives the leave action and returns the blocking order items for it
 * (only Leave and LeaveAsOrganizer can have any).
 */
fun leaveBlockers(
    dinner: Dinner,
    attendees: List<Attendee>,
    orderItems: List<OrderItem>,
    currentUserId: String,
): List<String> = when (deriveLeaveAction(dinner, attendees, currentUserId)) {
    is PlanningLeaveAction.Leave -> soleSharerBlockers(orderItems, attendees, currentUserId)
    is PlanningLeaveAction.LeaveAsOrganizer -> soleSharerBlockers(orderItems, attendees, currentUserId)
    is PlanningLeaveAction.Delete -> emptyList()
    is PlanningLeaveAction.Hide -> emptyList()
}

/**
 * Only null hides the address, so an empty string still counts as shown, unlike the isNullOrEmpty
 * checks above.
 */
fun shouldShowSavedRestaurantAddress(address: String?): Boolean =
    address != null
