/*
 * Turns voucher and credit payments of a transaction into line items, so those amounts show up as
 * items instead of payments. Both public methods work on transaction.clone() and return it. They
 * walk the payment list and, for each matching payment, build a TransactionItem with quantity one
 * and no inventory change, add it to the clone and remove the payment. A voucher item's type, name
 * and sign depend on the transaction type and on the sign of the payment amount. Names for
 * RenneTro vouchers are read from VoucherRepository, which must already hold the voucher.
 */
package com.melreria.melreria.transaction.model

import android.content.Context
import com.melreria.melreria.R
import com.melreria.melreria.extensions.lessThanZero
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.type.TransactionItemType
import com.melreria.melreria.transaction.model.data.type.TransactionType
import com.melreria.melreria.voucher.voucherNameWithNumber
import com.melreria.melreria.voucher.VoucherRepository
import java.math.BigDecimal

object TransactionPaymentConverter {

    @JvmStatic
    fun convertVoucherPaymentsToItems(context: Context, transaction: Transaction): Transaction {
        val newTransaction = transaction.clone()

        // The loop runs only if at least one payment has type VOUCHER; otherwise the clone comes
        // back with its payments unchanged.
        if (newTransaction.transactionPayments.contains(PaymentType.VOUCHER)) {
            // convert voucher payments to transaction items
            for (payment in newTransaction.transactionPayments.allPayments) {
                // allPayments returns a copy of the list, so removing the payment at the end of
                // each pass does not disturb this loop.
                if (payment.isVoucherType) {
                    val transactionItem = TransactionItem().apply {
                        transactionId = newTransaction.id
                        quantity = BigDecimal.ONE
                        inventoryChange = BigDecimal.ZERO
                        taxPercent = BigDecimal.ZERO
                    }

                    // On cancel or return the item price is the payment's changeAmount, not its
                    // amount. CANCEL splits into RenneTro or external redemption items, and other
                    // types in this branch become a plain VOUCHER item.
                    if (newTransaction.isTransactionTypeCancelOrReturn()) {
                        transactionItem.itemName = context.getString(R.string.PaymentTypeDisplayNameVoucher)
                        if (newTransaction.transactionType == TransactionType.CANCEL) {
                            if (payment.isRennetroVoucherType) {
                                transactionItem.itemType = TransactionItemType.MPV_REDEMPTION
                                transactionItem.itemName = rennetroVoucherItemName(context, newTransaction, payment.voucherId)
                            } else {
                                transactionItem.itemType = TransactionItemType.MPV_EXTERNAL_REDEMPTION
                                transactionItem.itemName = context.getString(R.string.PaymentTypeDisplayNameExternalVoucher)
                            }
                        } else {
                            transactionItem.itemType = TransactionItemType.VOUCHER
                        }
                        transactionItem.voucherId = payment.voucherId
                        transactionItem.grossSinglePriceRegular = payment.changeAmount
                        transactionItem.totalGrossPrice = payment.changeAmount
                    } else {
                        // Outside cancel or return, a negative amount gives a VOUCHER item with
                        // the positive value: an amount of -30 gives a price of 30.
                        if (payment.amount.lessThanZero()) {
                            transactionItem.itemType = TransactionItemType.VOUCHER
                            transactionItem.itemName = context.getString(R.string.PaymentTypeDisplayNameVoucher)
                            transactionItem.voucherId = payment.voucherId
                            transactionItem.grossSinglePriceRegular = payment.amount.abs()
                            transactionItem.totalGrossPrice = payment.amount.abs()
                        } else {
                            // A positive amount becomes a negative-priced redemption item: an
                            // amount of 25 gives a price of -25.
                            transactionItem.grossSinglePriceRegular = payment.amount.negate()
                            transactionItem.totalGrossPrice = payment.amount.negate()
                            if (payment.isRennetroVoucherType) {
                                transactionItem.itemName = rennetroVoucherItemName(context, newTransaction, payment.voucherId)
                                transactionItem.voucherId = payment.voucherId
                                transactionItem.itemType = TransactionItemType.MPV_REDEMPTION
                            } else {
                                transactionItem.itemName = context.getString(R.string.PaymentTypeDisplayNameExternalVoucher)
                                transactionItem.itemType = TransactionItemType.MPV_EXTERNAL_REDEMPTION
                                // For external vouchers the voucher id is not set; changeAmount is
                                // stored as the remaining balance instead.
                                transactionItem.voucherRemainingBalance = payment.changeAmount
                            }
                        }
                    }
                    newTransaction.addTransactionItem(transactionItem)
                    newTransaction.removeTransactionPayment(payment)
                }
            }
        }

        return newTransaction
    }

    private fun rennetroVoucherItemName(context: Context, transaction: Transaction, voucherId: String?): String {
        // checkNotNull throws IllegalStateException with this message when the repository has no
        // such voucher, which aborts the whole conversion.
        val voucher = checkNotNull(VoucherRepository.getVoucherByVoucherId(voucherId)) {
            "RenneTro voucher $voucherId missing from local DB while converting a " +
                "${transaction.transactionType} voucher redemption payment"
        }

        val voucherName = context.getString(R.string.PaymentTypeDisplayNameVoucher)
        // The name joins the localized voucher label with the voucher's number through
        // voucherNameWithNumber.
        return voucherNameWithNumber(voucherName, voucher.voucherNumber)
    }

    @JvmStatic
    fun convertCreditPaymentsToItems(context: Context, transaction: Transaction): Transaction {
        val newTransaction = transaction.clone()

        // convert credit payments to transaction items of type CREDIT_REDEMPTION
        for (payment in newTransaction.transactionPayments.allPayments) {
            if (payment.isCreditType) {
                val transactionItem = TransactionItem().apply {
                    transactionId = newTransaction.id
                    quantity = BigDecimal.ONE
                    inventoryChange = BigDecimal.ZERO
                    voucherId = payment.voucherId
                    // The sign is flipped as for voucher redemptions: a credit payment of 15 gives
                    // an item price of -15.
                    grossSinglePriceRegular = payment.amount.negate()
                    totalGrossPrice = payment.amount.negate()
                    // Voucher items get a tax percent of zero, while credit items carry 19.
                    taxPercent = BigDecimal.valueOf(19L)
                }

                // A credit payment on a cancel or return throws UnsupportedOperationException at
                // the first credit payment found, so no result is returned.
                if (newTransaction.isTransactionTypeCancelOrReturn()) {
                    throw UnsupportedOperationException("Credit cannot be used for returns or cancellations")
                } else {
                    transactionItem.itemName = context.getString(R.string.payment_type_display_name_credit)
                    transactionItem.itemType = TransactionItemType.CREDIT_REDEMPTION
                }
                transactionItem.voucherId = payment.voucherId

                newTransaction.addTransactionItem(transactionItem)
                newTransaction.removeTransactionPayment(payment)
            }
        }

        return newTransaction
    }
}
