package com.melreria.melreria.transaction.model.data.payments

import com.melreria.melreria.payment.PaymentProvider

/**
 * Information for refunding a transaction that had been paid with an external
 * payment provider.
 */
data class RefundTransactionInformation(
    val provider: PaymentProvider,
    val externalTransactionId: String?
)
