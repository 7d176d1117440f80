package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.BillEntryMode
import com.daldatix.app.domain.models.CategoryWeights
import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.RSVP
import com.daldatix.app.domain.models.RestaurantIdentity
import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.models.SettlementTransfer

/**
 * Every action the planning screen can send is one subtype of this sealed class. An exhaustive
 * `when` over it needs no `else` branch, so adding a subtype makes every such `when` fail to
 * compile until it handles the new case. Money fields here are Int cents, which caps any amount at
 * Int.MAX_VALUE, 2,147,483,647 cents, or 21,474,836.47 currency units.
 */
public sealed class PlanningIntent {

    /** Importer du texte copié-collé et préparer un aperçu de références de menu. */
    public data class ImportMenuText(
        val text: String,
        val sourceLabel: String?,
    ) : PlanningIntent()

    /** Scanner des photos de menu puis préparer un aperçu de références de menu. */
    public data class ScanMenu(
        val images: List<ScannedImage>,
        val sourceLabel: String? = null,
    ) : PlanningIntent()

    /** Valider les lignes relues d'un scan de menu. */
    public data class CommitScannedMenu(
        val rows: List<ParsedMenuRow>,
    ) : PlanningIntent()

    /** Enregistrer un échec de scan ou d'importation de menu. */
    public object ReportScanError : PlanningIntent()

    /** Effacer l'erreur de scan. */
    public object ClearScanError : PlanningIntent()

    /** Valider les lignes relues d'un import de menu. */
    public data class CommitImportedMenu(
        val rows: List<ParsedMenuRow>,
    ) : PlanningIntent()

    /** Confirmer le total du ticket, en centimes. */
    public data class SetQuickReceiptTotal(val confirmedTotalCents: Int) : PlanningIntent()

    /** Effacer le total confirmé du ticket. */
    public object ClearQuickReceiptTotal : PlanningIntent()

    /** Effacer l'erreur du ticket rapide. */
    public object ClearQuickReceiptError : PlanningIntent()

    /** Accepter la proposition OCR du ticket rapide. */
    public object AcceptQuickReceiptOcrSuggestion : PlanningIntent()

    /** Téléverser la photo JPEG du ticket comme preuve. */
    public data class UploadQuickReceiptProof(val jpegData: ByteArray) : PlanningIntent()

    /** Effacer l'erreur d'envoi de la preuve du ticket. */
    public object ClearQuickReceiptProofError : PlanningIntent()

    /** Fermer la relecture du scan. */
    public object DismissScanReview : PlanningIntent()

    /**
     * The row is addressed by its position, not by an ID, so the index only has meaning against
     * the row list it was read from. Two deletes of the same index are equal values.
     */
    public data class DeleteScannedMenuRow(val index: Int) : PlanningIntent()

    // ─── Dîners ───────────────────────────────────────────────────────────

    /** Charger un dîner par ID. */
    public data class LoadDinner(val dinnerId: String) : PlanningIntent()

    /**
     * The user ID is passed in rather than read from any loaded dinner, so this intent can be sent
     * before LoadDinner.
     */
    public data class LoadSavedRestaurants(val uid: String) : PlanningIntent()

    /**
     * Both the owner uid and the restaurant ID are carried, so the request names the list as well
     * as the entry.
     */
    public data class DeleteSavedRestaurant(
        val uid: String,
        val restaurantId: String,
    ) : PlanningIntent()

    /**
     * The query text is carried exactly as typed; ClearPlaceSearch is the matching way to drop the
     * results.
     */
    public data class SearchRestaurantPlaces(val query: String) : PlanningIntent()

    /** Effacer les résultats de recherche de restaurants. */
    public object ClearPlaceSearch : PlanningIntent()

    /** Proposer un créneau horaire pour le dîner. */
    public data class ProposeTimeSlot(val datetime: Long) : PlanningIntent()

    /** Retirer une proposition de créneau. */
    public data class RemoveTimeSuggestion(val slotId: String) : PlanningIntent()

    /** Proposer un lieu pour le dîner. */
    public data class ProposePlace(
        val name: String,
        val address: String?,
        val note: String?,
    ) : PlanningIntent()

    /**
     * This has the same fields as ProposePlace plus an optional identity. With a null identity it
     * holds exactly the data of ProposePlace.
     */
    public data class ProposePlaceWithIdentity(
        val name: String,
        val address: String?,
        val note: String?,
        val identity: RestaurantIdentity?,
    ) : PlanningIntent()

    /** Retirer une proposition de lieu. */
    public data class RemovePlaceSuggestion(val placeId: String) : PlanningIntent()

    /** Basculer le vote d'un invité sur un créneau. */
    public data class ToggleSlotVote(
        val voterUid: String,
        val slotId: String,
    ) : PlanningIntent()

    /** Basculer le vote d'un invité sur un lieu. */
    public data class TogglePlaceVote(
        val voterUid: String,
        val placeId: String,
    ) : PlanningIntent()

    /**
     * Unlike ToggleSlotVote and TogglePlaceVote, this carries the voter's whole selection at once.
     * Because these are Sets, duplicates collapse, and an empty set is a valid value for either
     * kind of vote.
     */
    public data class SetVote(
        val voterUid: String,
        val placeIds: Set<String>,
        val slotIds: Set<String>,
    ) : PlanningIntent()

    /** Verrouiller la décision du dîner (créneau + lieu). */
    public data class LockDecision(
        val placeId: String,
        val time: Long,
    ) : PlanningIntent()

    /** Faire passer le dîner à l'étape « à table ». */
    public object AdvanceToAtTable : PlanningIntent()

    /** Réouvrir un dîner verrouillé. */
    public object ReopenDinner : PlanningIntent()

    /** Passer un dîner à Finalized. */
    public data class Finalize(
        val attendedAttendeeIds: Set<String>? = null,
        /** Montants payés par attendeeId, en centimes. */
        val payments: Map<String, Int>? = null,
    ) : PlanningIntent()

    /**
     * This has no payload, so every instance is the same singleton object. The same holds for each
     * Clear…Error object below.
     */
    public object ClearReopenError : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with Finalize.
     */
    public object ClearFinalizeError : PlanningIntent()

    /** Quitter le dîner, en désignant éventuellement un successeur. */
    public data class LeaveDinner(val successorUid: String?) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with LeaveDinner.
     */
    public object ClearLeaveError : PlanningIntent()

    /** Masquer le dîner de la liste d'un utilisateur. */
    public data class HideDinner(val uid: String) : PlanningIntent()

    // ─── Attendees / RSVP ───────────────────────────────────────────────────

    /** Mettre à jour le RSVP d'un invité. */
    public data class SetRSVP(
        val attendeeId: String,
        val rsvp: RSVP,
    ) : PlanningIntent()

    /** Ajouter un dépendant sous la garde d'un utilisateur. */
    public data class AddDependent(
        val displayName: String,
        val category: AttendeeCategory,
        val guardianUid: String,
    ) : PlanningIntent()

    /** Modifier un dépendant. */
    public data class UpdateDependent(
        val attendeeId: String,
        val displayName: String,
        val category: AttendeeCategory,
    ) : PlanningIntent()

    /** Supprimer un dépendant. */
    public data class RemoveDependent(val attendeeId: String) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with the dependent intents above
     * (AddDependent, UpdateDependent, RemoveDependent).
     */
    public object ClearDependentFormError : PlanningIntent()

    // ─── Menu ────────────────────────────────────────────────────────────────

    /** Ajouter un article au catalogue du menu. */
    public data class AddMenuItem(
        val name: String,
        val defaultPriceCents: Int?,
    ) : PlanningIntent()

    /** Mettre à jour un article existant du catalogue. */
    public data class UpdateMenuItem(
        val itemId: String,
        val name: String,
        val defaultPriceCents: Int?,
    ) : PlanningIntent()

    /** Supprimer un article du catalogue. */
    public data class DeleteMenuItem(val itemId: String) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with the menu catalogue intents above
     * (AddMenuItem, UpdateMenuItem, DeleteMenuItem).
     */
    public object ClearMenuFormError : PlanningIntent()

    // ─── Commandes ───────────────────────────────────────────────────────────

    /** Ajouter une commande (article + prix). */
    public data class AddOrder(
        val name: String,
        val priceCents: Int,
        val quantity: Int,
        val sharers: List<String>,
    ) : PlanningIntent()

    /** Remplacer une commande (article + prix + partageurs). */
    public data class UpdateOrder(
        val itemId: String,
        val name: String,
        val priceCents: Int,
        val quantity: Int,
        val sharers: List<String>,
    ) : PlanningIntent()

    /** Supprimer une commande. */
    public data class DeleteOrder(val itemId: String) : PlanningIntent()

    /** Ajouter / retirer un partageur d'un article. */
    public data class ToggleOrderSharer(
        val itemId: String,
        val attendeeId: String,
    ) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with the order intents above (AddOrder,
     * UpdateOrder, DeleteOrder, ToggleOrderSharer).
     */
    public object ClearOrderFormError : PlanningIntent()

    // ─── Facture / politiques de répartition ────────────────────────────────

    /** Configurer le mode de saisie de facture. */
    public data class SetBillEntryMode(val mode: BillEntryMode) : PlanningIntent()

    /** Mettre à jour les preset de poids de catégorie. */
    public data class SetCategoryWeights(val weights: CategoryWeights) : PlanningIntent()

    /** Mettre à jour les poids de catégorie et le plafond de paiement des ados. */
    public data class SetSplitSetup(
        val weights: CategoryWeights,
        val teenMaxPayCents: Int?,
    ) : PlanningIntent()

    /** Corriger la catégorie d'un invité. */
    public data class SetMemberCategory(
        val attendeeId: String,
        val category: AttendeeCategory,
    ) : PlanningIntent()

    /** Définir ou effacer le poids override pour un invité spécifique. */
    public data class SetWeightOverride(
        val attendeeId: String,
        val weightOverride: Double?,
    ) : PlanningIntent()

    /** Corriger la catégorie, puis éventuellement le poids exceptionnel, d'un invité. */
    public data class SaveMemberPolicy(
        val attendeeId: String,
        val category: AttendeeCategory?,
        val weightOverride: Double?,
        val updateWeightOverride: Boolean,
    ) : PlanningIntent()

    /** Corriger les champs et politiques d'un dépendant. */
    public data class SaveDependentEdit(
        val attendeeId: String,
        val displayName: String,
        val category: AttendeeCategory,
        val weightOverride: Double?,
        val updateWeightOverride: Boolean,
    ) : PlanningIntent()

    /** Modifier l'état de settlement d'un participant. */
    public data class SetAttendeeSettle(
        val attendeeId: String,
        val attended: Boolean,
        val paidAmountCents: Int,
    ) : PlanningIntent()

    // ─── Paiements ──────────────────────────────────────────────────────────

    /** Générer et afficher l'aperçu calculé de répartition. */
    public object PreviewSettlement : PlanningIntent()

    /** Marquer un transfert comme payé. */
    public data class MarkTransferPaid(
        val transfer: SettlementTransfer,
        val paymentReference: String?,
        val uid: String,
    ) : PlanningIntent()

    /** Confirmer la réception d'un transfert. */
    public data class ConfirmTransferReceived(
        val transfer: SettlementTransfer,
        val uid: String,
    ) : PlanningIntent()

    /** Annuler le marquage payé d'un transfert. */
    public data class UnmarkTransferPaid(
        val transfer: SettlementTransfer,
        val uid: String,
    ) : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with MarkTransferPaid,
     * ConfirmTransferReceived and UnmarkTransferPaid.
     */
    public object ClearTransferActionError : PlanningIntent()

    /**
     * This is a payload-free singleton whose name pairs it with the split-policy intents in the
     * bill section.
     */
    public object ClearPolicyError : PlanningIntent()
}
