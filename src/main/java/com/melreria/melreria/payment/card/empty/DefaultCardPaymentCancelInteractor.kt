/*
 * Answers every cancel request without contacting a terminal: cancel emits one VoidCompleted(true)
 * state whatever payment is passed, null included, and close completes immediately because nothing
 * is held open.
 */
package com.melreria.melreria.payment.card.empty

import com.melreria.melreria.payment.card.CardPaymentCancelInteractor
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.VoidCompleted
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Completable
import io.reactivex.Observable

class DefaultCardPaymentCancelInteractor : CardPaymentCancelInteractor {
    override fun cancel(transactionPayment: TransactionPayment?) =
        Observable.just(VoidCompleted(true) as CardPaymentViewState)

    override fun close(): Completable = Completable.complete()
}
