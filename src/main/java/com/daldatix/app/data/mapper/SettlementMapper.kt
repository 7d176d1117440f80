/*
 * Turns Firestore settlement DTOs into domain objects; each mapper returns null when a required
 * field is null, so callers can drop it. The settlement mapper applies the share and transfer
 * mappers element by element and keeps only non-null results, while transfer status strings are
 * normalized by their own function.
 */
package com.daldatix.app.data.mapper

import com.daldatix.app.data.model.PerAttendeeShareDto
import com.daldatix.app.data.model.SettlementDto
import com.daldatix.app.data.model.SettlementTransferDto
import com.daldatix.app.domain.models.PerAttendeeShare
import com.daldatix.app.domain.models.Settlement
import com.daldatix.app.domain.models.SettlementTransfer
import com.daldatix.app.domain.models.TransferStatus

/**
 * The return null inside the argument list aborts the whole settlement when computedAt is missing.
 * Incomplete attendee shares and transfers are skipped instead.
 */
fun SettlementDto.toDomain(): Settlement? {
    return Settlement(
        computedAt = computedAt ?: return null,
        perAttendee = perAttendee.mapNotNull { it.toDomain() },
        transfers = transfers.mapNotNull { it.toDomain() },
    )
}

fun SettlementTransferDto.toDomain(): SettlementTransfer? {
    // A null sender, receiver or amount rejects the transfer; payee bank details, payment
    // reference and both uids may stay null.
    return SettlementTransfer(
        id = id,
        fromAttendeeId = fromAttendeeId ?: return null,
        toAttendeeId = toAttendeeId ?: return null,
        amountCents = amountCents ?: return null,
        payeeBankAccount = payeeBankAccount,
        payeeBankName = payeeBankName,
        status = normalizedTransferStatus(status),
        paymentReference = paymentReference,
        fromUid = fromUid,
        toUid = toUid,
    )
}

/**
 * Whenever fromWireValue yields null, the status defaults to PENDING instead of rejecting the
 * transfer.
 */
fun normalizedTransferStatus(status: String?): TransferStatus = TransferStatus.fromWireValue(status) ?: TransferStatus.PENDING

fun PerAttendeeShareDto.toDomain(): PerAttendeeShare? {
    return PerAttendeeShare(
        attendeeId = attendeeId ?: return null,
        owedCents = owedCents?.toInt() ?: return null,
        paidCents = paidCents?.toInt() ?: return null,
        netCents = netCents?.toInt() ?: return null,
    )
}
