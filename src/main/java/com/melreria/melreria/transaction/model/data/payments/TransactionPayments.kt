/*
 * Keeps a transaction's payments in insertion order and enforces which ones may sit side by side.
 * VOUCHER and CREDIT may appear many times, while every other type is kept at most once. A payment
 * whose id is already present is ignored. Lookups by type, a copying clone and a snapshot list
 * build on that list. getAllowedReturnTransactionPayments derives the payment types allowed for a
 * return from how the transaction was paid and from the current user's roles in SecurityService.
 */
package com.melreria.melreria.transaction.model.data.payments

import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.payment.PaymentType.CASH
import com.melreria.melreria.payment.PaymentType.CREDIT
import com.melreria.melreria.payment.PaymentType.CREDIT_CARD
import com.melreria.melreria.payment.PaymentType.EC_CARD
import com.melreria.melreria.payment.PaymentType.INVOICE
import com.melreria.melreria.payment.PaymentType.VOUCHER
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import java.io.Serializable

class TransactionPayments : Cloneable, Serializable {

    private val transactionPayments: MutableList<TransactionPayment> = mutableListOf()


    /**
     * Null is ignored, as is a duplicate id. A second payment of a type other than VOUCHER or
     * CREDIT is dropped without error: adding CASH twice keeps only the first.
     */
    fun addTransactionPayment(transactionPayment: TransactionPayment?) {
        transactionPayment?.let { payment ->
            if (!contains(payment.id)) {
                if (payment.paymentType == VOUCHER || payment.paymentType == CREDIT) {
                    transactionPayments.add(payment)
                } else if (transactionPayments.none { it.paymentType == payment.paymentType }) {
                    transactionPayments.add(payment)
                }
            }
        }
    }

    /**
     * A null id is never counted as present, so payments without an id are not deduplicated by id.
     */
    private operator fun contains(transactionPaymentId: String?): Boolean {
        if (transactionPaymentId == null) {
            return false
        }
        return transactionPayments.any { it.id == transactionPaymentId }
    }

    operator fun contains(paymentType: PaymentType?): Boolean {
        if (paymentType == null) {
            return false
        }
        return transactionPayments.any { it.paymentType == paymentType }
    }

    val isEmpty: Boolean
        get() = transactionPayments.isEmpty()

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): TransactionPayments {
        super.clone()
        // The copy is built by re-adding a clone of each payment, so order and the add rules carry
        // over.
        val newTransactionPayments = TransactionPayments()
        for (transactionPayment in this.transactionPayments) {
            newTransactionPayments.addTransactionPayment(transactionPayment.clone())
        }
        return newTransactionPayments
    }

    fun removeTransactionPayment(transactionPayment: TransactionPayment?) {
        if (transactionPayment == null) {
            return
        }
        // A match needs both the same type and the same id; all matches are removed.
        transactionPayments.removeAll { it.paymentType == transactionPayment.paymentType && it.id == transactionPayment.id }
    }

    fun clear() {
        transactionPayments.clear()
    }

    fun getFirstPayment(paymentType: PaymentType?): TransactionPayment? {
        if (paymentType == null) {
            return null
        }
        return transactionPayments.find { it.paymentType == paymentType }
    }

    fun getLastPayment(paymentType: PaymentType?): TransactionPayment? {
        if (paymentType == null) {
            return null
        }
        return transactionPayments.findLast { it.paymentType == paymentType }
    }

    fun getAllPaymentsByType(paymentType: PaymentType?): List<TransactionPayment> {
        if (paymentType == null) {
            return listOf()
        }
        return transactionPayments.filter { it.paymentType == paymentType }
    }

    /**
     * Returns a snapshot copy, so callers may remove payments while looping over it.
     */
    val allPayments: List<TransactionPayment>
        get() = transactionPayments.toList()

    val allCardPayments: List<TransactionPayment>
        get() = transactionPayments.filter { it.isCardPaymentType }

    fun comprisedSolelyOf(paymentType: PaymentType?): Boolean {
        // An empty list never counts as made up solely of one type.
        if (paymentType == null || transactionPayments.size == 0) {
            return false
        }

        val filteredPayments = transactionPayments.filter { it.paymentType == paymentType }
        // It is true only if every payment has the type: for [CASH, VOUCHER] and CASH, 1 against 2
        // gives false.
        return filteredPayments.size == transactionPayments.size
    }

    fun getAllowedReturnTransactionPayments(invoiceFullyPaid: Boolean): Set<PaymentType> {
        val paymentTypes = mutableSetOf<PaymentType>()

        // An invoice-only transaction allows CASH, EC_CARD and VOUCHER once the invoice is fully
        // paid, and only INVOICE before that.
        if (comprisedSolelyOf(INVOICE)) {
            if (invoiceFullyPaid) {
                paymentTypes.apply {
                    add(CASH)
                    add(EC_CARD)
                    add(VOUCHER)
                }
            } else {
                paymentTypes.add(INVOICE)
            }
        } else {
            // Any other mix, including an empty one, always allows CASH. It also allows a card
            // type if every payment used that card, and VOUCHER if the user has
            // PAY_WITH_VOUCHER_WRITE.
            paymentTypes.add(CASH)
            if (comprisedSolelyOf(EC_CARD)) {
                paymentTypes.add(EC_CARD)
            } else if (comprisedSolelyOf(CREDIT_CARD)) {
                paymentTypes.add(CREDIT_CARD)
            }
            if (SecurityService.getInstance().userHasRole(SecurityRoleName.PAY_WITH_VOUCHER_WRITE)) {
                paymentTypes.add(VOUCHER)
            }
        }

        return paymentTypes
    }

    fun hasCardPayment(): Boolean =
        transactionPayments.any { it.paymentType == EC_CARD || it.paymentType == CREDIT_CARD }

    /**
     * True only when at least one EC_CARD and one CREDIT_CARD payment are both present.
     */
    fun hasECandCC(): Boolean {
        val hasEC = transactionPayments.any { it.paymentType == EC_CARD }
        val hasCC = transactionPayments.any { it.paymentType == CREDIT_CARD }
        return hasEC && hasCC
    }

    /**
     * Iterates the live list, unlike allPayments; removing payments during this loop throws
     * ConcurrentModificationException.
     */
    operator fun iterator(): Iterator<TransactionPayment> = transactionPayments.iterator()
}
