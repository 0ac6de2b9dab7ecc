/*
 * Runs a card refund for one TransactionPayment through CardPaymentReturnInteractor and maps its
 * stream into statuses. Work is subscribed on the io scheduler and delivered on the main thread,
 * and close tells the interactor to close without waiting for the result.
 */
package com.melreria.melreria.intermediatestatus

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.RefundCompleted
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

class ReturnIntermediateStatusViewModel(
    private val transactionPayment: TransactionPayment,
    private val returnInteractor: CardPaymentReturnInteractor
): IntermediateStatusViewModel {

    /**
     * onlyListen is not consulted, so each call starts a new returnTransaction.
     */
    override fun startAndListen(onlyListen: Boolean): Observable<PTIntermediateStatus> {
        return returnInteractor.returnTransaction(transactionPayment)
            .map {

                when(it){
                    is IntermediateStatus -> {

                        Message(it.message)
                    }
                    is RefundCompleted -> {

                        // A RefundCompleted yields Completion with its paymentInfo only when
                        // isSuccess is true; otherwise the ReturnFailed text is shown as an Error.
                        when {
                            it.isSuccess -> {

                                Completion(it.paymentInfo)
                            }
                            else -> {
                                Error(ApplicationState.getStaticApplicationState().getString(R.string.ReturnFailed))
                            }
                        }
                }
                else -> {
                    // Unlike the other view models, an unknown item becomes an Error instead of
                    // throwing, so the stream is not terminated here.
                    Error(ApplicationState.getStaticApplicationState().getString(R.string.ReturnFailed))
                }
            } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The observer disposes itself on completion or on error, and the error is otherwise dropped.
     */
    override fun close() {
        returnInteractor.close()
                .subscribe(object : DisposableCompletableObserver(){
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onError(e: Throwable) {
                        dispose()
                    }
                })
    }

}
