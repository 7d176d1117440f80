package com.daldatix.app.domain.models

import kotlinx.serialization.Serializable

/**
 * Domain-layer wire representation of one settlement transfer.
 */
@Serializable
data class SettlementTransfer(
    val id: String,
    val fromAttendeeId: String,
    val toAttendeeId: String,
    val amountCents: Int,
    val payeeBankAccount: String? = null,
    val payeeBankName: String? = null,
    val status: TransferStatus = TransferStatus.PENDING,
    val paymentReference: String? = null,
    val fromUid: String? = null,
    val toUid: String? = null
)
