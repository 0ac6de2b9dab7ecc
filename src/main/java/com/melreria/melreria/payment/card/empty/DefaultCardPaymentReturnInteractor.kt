/*
 * Reports every return as successful without any terminal exchange: returnTransaction ignores the
 * given payment and emits one RefundCompleted carrying true and the info from
 * ZvtPaymentInfo.fakePayment(), and close completes immediately because nothing is held open.
 */
package com.melreria.melreria.payment.card.empty

import com.melreria.melreria.payment.card.CardPaymentReturnInteractor
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.RefundCompleted
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Completable
import io.reactivex.Observable

class DefaultCardPaymentReturnInteractor : CardPaymentReturnInteractor {
    override fun returnTransaction(
        transactionPayment: TransactionPayment
    ): Observable<CardPaymentViewState> =
        Observable.just(RefundCompleted(true, ZvtPaymentInfo.fakePayment()))

    override fun close(): Completable = Completable.complete()

}
