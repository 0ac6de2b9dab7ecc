/*
 * Runs a terminal reconciliation and maps its progress into statuses: IntermediateStatus becomes a
 * Message and ReconciliationCompleted an argument-free Completion.
 */
package com.melreria.melreria.intermediatestatus

import com.melreria.melreria.payment.card.ReconciliationInteractor
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.ReconciliationCompleted

import io.reactivex.Observable

class ReconciliationIntermediateStatusViewModel (
        private val reconciliationInteractor: ReconciliationInteractor) :
    IntermediateStatusViewModel {

    /**
     * onlyListen is not consulted, so every call invokes start(); no schedulers are set, so items
     * arrive on whatever thread the interactor emits on, and an unknown item type ends the stream
     * with NotImplementedError.
     */
    override fun startAndListen(onlyListen: Boolean): Observable<PTIntermediateStatus> {
        return reconciliationInteractor.start()
            .map {
                when (it) {
                    is IntermediateStatus -> {
                        Message(it.message)
                    }
                    is ReconciliationCompleted -> {
                        Completion()
                    }

                    else -> throw NotImplementedError("Not implemented " + it.javaClass.name)
                }
            }
    }

    override fun close() {
        // nothing here so far
    }

}
