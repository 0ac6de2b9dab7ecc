/*
 * Contract for a reconciliation run: start streams its view states and close ends it.
 */
package com.melreria.melreria.payment.card

import com.melreria.melreria.payment.card.data.CardPaymentViewState

import io.reactivex.Completable
import io.reactivex.Observable

interface ReconciliationInteractor {
    fun start(): Observable<CardPaymentViewState>
    fun close(): Completable
}
