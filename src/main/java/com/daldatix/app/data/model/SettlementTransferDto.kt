/*
 * One payment between two attendees, with the amount in cents, the payee's bank details, a status
 * and a payment reference.
 */
package com.daldatix.app.data.model

/**
 * Status defaults to pending, and the other optional fields default to null.
 */
data class SettlementTransferDto(
    val id: String = "",
    val fromAttendeeId: String? = null,
    val toAttendeeId: String? = null,
    val amountCents: Int? = null,
    val payeeBankAccount: String? = null,
    val payeeBankName: String? = null,
    val status: String = "pending",
    val paymentReference: String? = null,
    val fromUid: String? = null,
    val toUid: String? = null
)
