/*
 * Runs a card payment cancel and turns the interactor's events into the intermediate status stream
 * the UI shows. Progress events become messages, a cancel or a successful void ends with
 * Completion, and a failed void or any other event type becomes an Error with a localized text.
 */
package com.melreria.melreria.intermediatestatus

import android.content.Context
import com.melreria.melreria.R
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor
import com.melreria.melreria.payment.card.data.CancelCompleted
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.VoidCompleted
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CancelIntermediateStatusViewModel(
    private val transactionPayment: TransactionPayment?,
    private val cancelInteractor: CardPaymentCancelInteractor,
    private val context: Context
) : IntermediateStatusViewModel {

    override fun startAndListen(onlyListen: Boolean): Observable<PTIntermediateStatus> {
        return cancelInteractor.cancel(transactionPayment)
            .map {
                when (it) {
                    is IntermediateStatus -> Message(it.message)
                    is VoidCompleted -> {
                        // A successful void has no payment info, so Completion is sent empty.
                        if (it.isSuccess)
                            Completion()
                        else
                            Error(context.getString(R.string.CancelFailed))
                    }
                    is CancelCompleted -> Completion(it.paymentInfo)
                    else -> Error(context.getString(R.string.CancelFailed))
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun close() {
        cancelInteractor.close().subscribe()
    }
}
