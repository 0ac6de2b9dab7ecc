/*
 * Converts an app Transaction into the TseTransaction that the TSE services sign. Items, per-rate
 * tax totals and payments are each built in their own pass. The transaction type then decides
 * whether those lists are sent at all: an abort produces a DESTROY with all three lists empty.
 * Only EUR or an unset currency is accepted, and every amount is tagged as EUR.
 */
package com.melreria.melreria.tse.util

import com.melreria.epsonprinter.tse.api.input_data.TseItem
import com.melreria.epsonprinter.tse.api.input_data.TsePayment
import com.melreria.epsonprinter.tse.api.input_data.TsePaymentType
import com.melreria.epsonprinter.tse.api.input_data.TseTaxRate
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.input_data.TseTransactionTax
import com.melreria.epsonprinter.tse.api.input_data.TseTransactionType
import com.melreria.epsonprinter.tse.api.input_data.TseValue
import com.melreria.melreria.db.entity.Currency
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.type.TransactionType
import com.melreria.melreria.vat.ReducedVatRateUtils
import java.math.BigDecimal

/** Called as TransactionToTseTransaction.toTseTransaction(transaction, abort) by the TSE services. */
object TransactionToTseTransaction {
    /**
     * Delegates to the extension function below, so both call styles produce the same result.
     */
    fun toTseTransaction(transaction: Transaction, abortTransaction: Boolean) = transaction.toTseTransaction(abortTransaction)
}

fun Transaction.toTseTransaction(abortTransaction: Boolean): TseTransaction {
    // A null currency is treated as EUR; any other currency throws before anything is built.
    if (currency != null && currency !== Currency.EUR) {
        throw IllegalStateException("Unexpected currency")
    }

    val eurCurrency = java.util.Currency.getInstance("EUR")

    // Items
    val tseItems = ArrayList<TseItem>()
    // Map keys are ignored; each item contributes its name, quantity and total gross price, in the
    // map's iteration order.
    for ((_, item) in transactionItemsById) {
        val tseItem = TseItem(
            item.itemName,
            item.quantity,
            TseValue(eurCurrency, item.totalGrossPrice)
        )
        tseItems.add(tseItem)
    }

    /// Taxes
    val tseTaxMap = mutableMapOf(
        TseTaxRate.GENERAL to BigDecimal.ZERO,
        TseTaxRate.REDUCED to BigDecimal.ZERO,
        TseTaxRate.GENERAL_AVERAGE to BigDecimal.ZERO,
        TseTaxRate.REDUCED_AVERAGE to BigDecimal.ZERO,
        TseTaxRate.NONE to BigDecimal.ZERO,
    )
    // The non-null assertion means a null tax breakdown fails with an exception rather than
    // producing an empty tax list.
    val taxMap = TransactionCalcUtils.calculateTaxPerTaxGroup(this)!!
    for ((taxRate, taxItem) in taxMap) {
        // The rate is resolved for the transaction's own time, falling back to its start time and
        // then to the current time, so a reduced rate that applied when the sale happened is still
        // reported correctly.
        val percentageRate = ReducedVatRateUtils.getNormalTaxRate(
            taxRate,
            this.transactionTimestamp ?: this.initialStartTime ?: System.currentTimeMillis()
        )
        // Groups whose percentage has no matching TseTaxRate are skipped, so their totals are left
        // out of the TSE taxes.
        TseTaxRate.convert(percentageRate.toDouble())
            ?.also {
                // Totals are added into the zero-seeded bucket, so several groups mapping to one
                // rate accumulate; for example, groups of 10.00 and 5.00 that both convert to
                // GENERAL give GENERAL 15.00.
                tseTaxMap[it] = tseTaxMap[it]?.let {
                    it.add(taxItem.totalPrice)
                }!!
            }
    }

    // Payments
    val tsePayments = ArrayList<TsePayment>()
    // Each payment is converted one-to-one, so a single unsupported payment type makes the whole
    // conversion throw.
    for (payment in transactionPayments.allPayments) {
        tsePayments.add(
            TsePayment(
                eurCurrency,
                payment.amount,
                convertPaymentType(payment.paymentType)
            )
        )
    }

    // All five seeded rates are emitted, including those still at zero.
    val tseTransactionTaxes = tseTaxMap.map {
        TseTransactionTax(it.key, it.value)
    }
    // The enum name of the chosen type is also passed as the second constructor argument.
    val tseTransactionType = toTseTransactionType(abortTransaction)

    return TseTransaction(
        this.transactionId,
        tseTransactionType.name,
        tseTransactionType,
        if (tseTransactionType == TseTransactionType.DESTROY) emptyList() else tseItems,
        if (tseTransactionType == TseTransactionType.DESTROY) emptyList() else tsePayments,
        if (tseTransactionType == TseTransactionType.DESTROY) emptyList() else tseTransactionTaxes
    )
}

/**
 * Maps the app payment types to TSE payment types; invoice payments are reported as cashless.
 */
private fun convertPaymentType(paymentType: PaymentType): TsePaymentType {
    return when (paymentType) {
        PaymentType.CASH -> {
            TsePaymentType.CASH
        }
        PaymentType.CREDIT_CARD -> {
            TsePaymentType.CC
        }
        PaymentType.EC_CARD -> {
            TsePaymentType.EC
        }
        PaymentType.VOUCHER -> {
            TsePaymentType.VOUCHER
        }
        PaymentType.INVOICE -> {
            TsePaymentType.CASHLESS
        }
        PaymentType.CREDIT -> {
            // Credit is reported to the TSE as a voucher
            TsePaymentType.VOUCHER
        }
        else -> {
            // Any payment type not handled above aborts the conversion.
            throw IllegalArgumentException("Unsupported payment type")
        }
    }
}

/**
 * An abort always yields DESTROY, whatever the transaction type.
 */
private fun Transaction.toTseTransactionType(abortTransaction: Boolean): TseTransactionType {
    if (abortTransaction) {
        return TseTransactionType.DESTROY
    }

    // Every transaction type, and also a missing one, is reported as RECEIPT.
    return when (transactionType) {
        null,

        TransactionType.SELL,
        TransactionType.CANCEL,
        TransactionType.RETURN,
        TransactionType.BANK_DEPOSIT,
        TransactionType.BANK_EXPENSE,
        TransactionType.CASH_DIFFERENCE,
        TransactionType.CASH_EXPENSE,
        TransactionType.CHANGE_DEPOSIT,
        TransactionType.CHANGE_EXPENSE,
        TransactionType.INVOICE_DOWN_PAYMENT,
        TransactionType.PRIVATE_DEPOSIT,
        TransactionType.PRIVATE_EXPENSE -> TseTransactionType.RECEIPT
    }
}
