/*
 * Finishes reconciliation at once: start emits one ReconciliationCompleted(true) state and then
 * completes, and close has nothing to release, so it completes immediately.
 */
package com.melreria.melreria.payment.card.empty

import com.melreria.melreria.payment.card.ReconciliationInteractor
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.ReconciliationCompleted

import io.reactivex.Completable
import io.reactivex.Observable

class DefaultReconciliationInteractor : ReconciliationInteractor {
    override fun start(): Observable<CardPaymentViewState> {
        return Observable.just(ReconciliationCompleted(true))
    }

    override fun close(): Completable = Completable.complete()
}
