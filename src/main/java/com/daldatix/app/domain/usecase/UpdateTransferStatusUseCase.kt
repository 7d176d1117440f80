/*
 * Controls who may move a settlement transfer between statuses. Only when the move is allowed does
 * it write the new status and optional payment reference through the repository.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.SettlementTransfer
import com.daldatix.app.domain.models.TransferStatus
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

class UpdateTransferStatusUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(
        dinnerId: String,
        transfer: SettlementTransfer,
        newStatus: TransferStatus,
        paymentReference: String?,
        uid: String,
    ) {
        validateTransition(transfer, newStatus, uid)
        dinnerRepository.updateTransferStatus(dinnerId, transfer.id, newStatus, paymentReference)
    }

    private fun validateTransition(transfer: SettlementTransfer, newStatus: TransferStatus, uid: String) {
        // The caller's role comes only from comparing uid with the transfer's fromUid and toUid. A
        // uid matching neither side can make no move.
        val isCreditor = transfer.fromUid == uid
        val isDebtor = transfer.toUid == uid
        // Only three moves pass: PENDING to MARKED_PAID by the fromUid side, MARKED_PAID back to
        // PENDING by the same side, and MARKED_PAID to CONFIRMED by the toUid side. For example, a
        // toUid caller marking a PENDING transfer paid falls to else and is rejected, as is any
        // same-status move.
        val allowed = when {
            transfer.status == TransferStatus.PENDING &&
                newStatus == TransferStatus.MARKED_PAID && isCreditor -> true
            transfer.status == TransferStatus.MARKED_PAID &&
                newStatus == TransferStatus.PENDING && isCreditor -> true
            transfer.status == TransferStatus.MARKED_PAID &&
                newStatus == TransferStatus.CONFIRMED && isDebtor -> true
            else -> false
        }
        // Throwing here comes before the repository call in invoke, so a rejected move writes
        // nothing.
        if (!allowed) throw AppError.Validation("transition")
    }
}
