package com.daldatix.app.feature.planning

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Forwards the captured arguments together with the composer and the int argument.
class PlanningScreenLambda104(
    private val settlement: com.daldatix.app.domain.models.Settlement,
    private val players: List<*>,
    private val paymentQrWallpaperUri: String?,
    private val receiptOcrStatuses: Set<*>,
    private val onSettle: () -> Unit,
    private val onSave: (com.daldatix.app.feature.planning.SettlementMethod, List<String>) -> Unit,
    private val onApplyMinimum: (List<com.daldatix.app.domain.models.Settlement>) -> Unit,
    private val onRemoveSettlement: (com.daldatix.app.domain.models.Settlement) -> Unit,
    private val canUseAi: Boolean,
    private val allowServerFallback: Boolean,
    private val onOpenPremium: () -> Unit,
    private val modifier: Modifier,
    private val blurTier: Int,
    private val materializationGeneration: Int,
    private val wallpaperCapability: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Every call passes the same fifteen captured values, since the fields are private vals fixed
     * at construction; only the composer and the int change between calls. Arguments are named, so
     * reordering fields or target parameters cannot swap values, but a new required parameter
     * there needs a matching field here.
     */
    override fun invoke(p1: Composer?, p2: Int) = planningScreenLambda104(
        settlement = settlement,
        players = players,
        paymentQrWallpaperUri = paymentQrWallpaperUri,
        receiptOcrStatuses = receiptOcrStatuses,
        onSettle = onSettle,
        onSave = onSave,
        onApplyMinimum = onApplyMinimum,
        onRemoveSettlement = onRemoveSettlement,
        canUseAi = canUseAi,
        allowServerFallback = allowServerFallback,
        onOpenPremium = onOpenPremium,
        modifier = modifier,
        blurTier = blurTier,
        materializationGeneration = materializationGeneration,
        wallpaperCapability = wallpaperCapability,
        p1 = p1,
        p2 = p2
    )
}
