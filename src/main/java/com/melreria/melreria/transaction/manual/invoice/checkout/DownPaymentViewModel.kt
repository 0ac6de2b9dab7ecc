/*
 * Gives the down-payment screen its allowed payment types and starts the payment on the shared
 * TransactionModel's current transaction, handing all the work to DownPaymentInteractor.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout

import android.content.Context

import com.melreria.melreria.invoice.model.data.InvoiceDownPayments
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.transaction.model.TransactionModel

import io.reactivex.Observable

import java.math.BigDecimal

import javax.inject.Inject

class DownPaymentViewModel @Inject constructor(
        private val downPaymentInteractor: DownPaymentInteractor
) {
    private val transactionModel = TransactionModel.getInstance()

    /**
     * A fixed set of three types, emitted in this order: cash, EC card, credit card.
     */
    fun getAllowedPayments(): Observable<PaymentType> {
        return Observable.fromIterable(listOf(PaymentType.CASH, PaymentType.EC_CARD, PaymentType.CREDIT_CARD))
    }

    fun makeDownPayment(context: Context, downPayments: InvoiceDownPayments, payedAmount: BigDecimal) : Observable<CheckoutDownPaymentViewState> {
        // Read at call time, so the payment uses whatever transaction the model holds when this is
        // called.
        val transaction = transactionModel.transaction
        return downPaymentInteractor.makeDownPayment(context, transaction, downPayments, payedAmount)
    }

    fun updateSelectedBasketTransaction() {
        transactionModel.setTransactionToSelectedBasket()
    }
}
