/*
 * Immutable view state for a special transaction, defaulting to CHANGE_EXPENSE with a zero amount,
 * empty text fields, VAT rate 0, and no payment provider or external transaction id.
 */
package com.melreria.melreria.transaction.manual

import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.transaction.model.data.type.TransactionType
import java.math.BigDecimal

data class SpecialTransactionsViewState(
    val transactionType: TransactionType = TransactionType.CHANGE_EXPENSE,
    val amount: BigDecimal = BigDecimal.ZERO,
    val note: String = "",
    val ausgabeItemName: String = "",
    val ausgabeVatRate: Int = 0,
    val paymentProvider: PaymentProvider? = null,
    val externalTransactionId: String? = null
)
