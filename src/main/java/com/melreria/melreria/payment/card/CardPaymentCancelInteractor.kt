/*
 * Contract for cancelling a card payment: cancel streams view states while cancelling the given,
 * possibly null, payment, and close ends the interaction.
 */
package com.melreria.melreria.payment.card

import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Completable
import io.reactivex.Observable

interface CardPaymentCancelInteractor {

    fun cancel(paymentToCancel: TransactionPayment?): Observable<CardPaymentViewState>
    fun close(): Completable
}
