/*
 * Runs a reconciliation on the Zvt terminal and turns its response stream into card payment view
 * states. Status information and acknowledgements are dropped, completions count as success, and
 * error, abort and any other responses count as failure. Intermediate status messages pass through
 * for display. A stream error ends in a failed result rather than an error.
 */
package com.melreria.melreria.payment.card.zvt

import android.content.Context

import com.melreria.melreria.payment.card.ReconciliationInteractor
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.ReconciliationCompleted

import de.rennetro.zvtintegration.Zvt
import de.rennetro.zvtintegration.communication.responses.Abort
import de.rennetro.zvtintegration.communication.responses.Acknowledge
import de.rennetro.zvtintegration.communication.responses.Completion
import de.rennetro.zvtintegration.communication.responses.ErrorMeta
import de.rennetro.zvtintegration.communication.responses.ErrorResponse
import de.rennetro.zvtintegration.communication.responses.IntermediateStatus
import de.rennetro.zvtintegration.communication.responses.StatusInformation
import de.rennetro.zvtintegration.communication.responses.Unknown

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * This Class does the reconciliation with a zvt Class
 *
 * @see ReconciliationInteractor
 * @see Zvt
 *
 * @param context A application context
 * @param zvt The zvt class in which we operate
 */
class ZvtReconciliationInteractor(val context: Context, val zvt: Zvt) :
    ReconciliationInteractor {

    /**
     * The filter must run before map: it removes StatusInformation and Acknowledge, so the map
     * branches that throw for them are not reached.
     */
    override fun start(): Observable<CardPaymentViewState> = zvt.reconciliation().filter {
        when(it){
            is StatusInformation,
            is Acknowledge -> false
            else -> true
        }
    }.map<CardPaymentViewState> {
        // IntermediateStatus is copied into the app's own IntermediateStatus type with its
        // message. Unknown and any unlisted response map to ReconciliationCompleted(false).
        when (it) {
            is Completion -> ReconciliationCompleted(true)
            is ErrorResponse, is ErrorMeta -> ReconciliationCompleted(false)
            is Abort -> ReconciliationCompleted(false)
            is IntermediateStatus ->
                com.melreria.melreria.payment.card.data.IntermediateStatus(it.message)
            is StatusInformation -> throw NotImplementedError("StatusInformation is not supported here")
            is Acknowledge -> throw NotImplementedError("Acknowledge is not supported here")
            is Unknown -> ReconciliationCompleted(false) // TODO: find correct approach when unknown command returns as response
            else -> ReconciliationCompleted(false)
        }
    }.onErrorReturn { ReconciliationCompleted(false) }!!


    /**
     * There is nothing to release, so this completes at once.
     */
    override fun close() = Completable.complete()!!

}
