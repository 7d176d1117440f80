package com.daldatix.app.feature.planning

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Forwards the captured arguments together with the composer and the int argument.
class PlanningScreenLambda155(
    private val model: com.daldatix.app.feature.planning.PlanningViewModel,
    private val proposalState: String,
    private val menu: String?,
    private val onOpenWizard: () -> Unit,
    private val onTouchGuests: () -> Unit,
    private val guestsPopulated: Boolean,
    private val onRequestGuestScrollFocus: () -> Unit,
    private val menuScanLauncher: com.daldatix.app.feature.planning.MenuScanLauncher,
    private val menuScanInProgress: Boolean,
    private val menuDocumentLauncher: com.daldatix.app.feature.planning.MenuDocumentImportLauncher,
    private val menuScanPermissionController: com.daldatix.app.feature.planning.MenuScanPermissionController,
    private val receiptProofLauncher: com.daldatix.app.feature.planning.ReceiptProofLauncher,
    private val canUseAi: Boolean,
    private val aiPermissionController: com.daldatix.app.feature.planning.MenuScanPermissionController,
    private val modifier: Modifier,
    private val processGenerationEpoch: Int,
    private val blurTier: Int,
    private val changed: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * menuScanPermissionController and aiPermissionController share the type
     * MenuScanPermissionController, so only the argument names keep them from trading places; keep
     * these arguments named. All eighteen captured values are fixed at construction, so repeated
     * calls differ only in the composer and the int. The nullable composer and the nullable menu
     * are handed on without any check here.
     */
    override fun invoke(p1: Composer?, p2: Int) = planningScreenLambda155(
        model = model,
        proposalState = proposalState,
        menu = menu,
        onOpenWizard = onOpenWizard,
        onTouchGuests = onTouchGuests,
        guestsPopulated = guestsPopulated,
        onRequestGuestScrollFocus = onRequestGuestScrollFocus,
        menuScanLauncher = menuScanLauncher,
        menuScanInProgress = menuScanInProgress,
        menuDocumentLauncher = menuDocumentLauncher,
        menuScanPermissionController = menuScanPermissionController,
        receiptProofLauncher = receiptProofLauncher,
        canUseAi = canUseAi,
        aiPermissionController = aiPermissionController,
        modifier = modifier,
        processGenerationEpoch = processGenerationEpoch,
        blurTier = blurTier,
        changed = changed,
        p1 = p1,
        p2 = p2
    )
}
