/*
 * Cancels a stored transaction and then moves the user to the confirmation screen, in one of two
 * workflows. The sale workflow rejects returns and registers an intermediate-status screen on the
 * TransactionInformation. It then passes an observable that cancels every card payment into
 * TransactionUtils.cancelTransaction. The return workflow rejects non-returns and first builds the
 * reverse SELL transaction off the main thread. It then chooses on the main thread between a faked
 * card payment, an abort when the configured ZVT terminal is disconnected, or a real payByCard
 * run, and only then cancels. Both workflows run blocking work on the io scheduler and UI work on
 * the main thread, and send every failure to info.error.
 */
package com.melreria.melreria.transaction

import android.app.Activity
import android.content.Intent

import com.melreria.melreria.R
import com.melreria.melreria.commons.activityresult.RxActivityForResult
import com.melreria.melreria.config.FlatpayConfigRepository
import com.melreria.melreria.config.ZvtConfigRepository
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.payment.card.cancelCardPayment
import com.melreria.melreria.payment.card.payByCard
import com.melreria.melreria.payment.card.zvt.AppZvtState
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.payment.card.zvt.ZvtSettingsDialog
import com.melreria.melreria.settings.SettingsActivity
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation
import com.melreria.melreria.transaction.model.TransactionModel
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.type.TransactionType

import de.rennetro.zvtintegration.Zvt

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Cancels the transaction and refund the money back.
 * This method will change UI.
 *
 * @param info TransactionInformation for transaction to be canceled.
 * @return Disposable object, which can be used to unsubscribe from this task.
 */
fun cancelSaleTransactionWorkflow(info: TransactionInformation): Disposable {
    // This check runs synchronously and throws before anything is subscribed, so the caller gets
    // no Disposable for a return transaction.
    if (info.transaction().isTransactionTypeReturn) {
        throw IllegalArgumentException("Transaction to cancel is a return - " + "please use cancelReturnTransactionAndPayWorkflow")
    }
    val intent = IntermediateStatusActivity.intentForCancelIntermediateStatus(info.parentActivity())
    val cancellationActivity = RxActivityForResult(info.cancellationResultLauncher(), intent)

    // add the activity to the information - this activity should be forwarded to the correct payment implementation
    info.cancellationActivity(cancellationActivity)
    // The card-cancellation observable is built from all card payments of the transaction and
    // shares the same cancellationActivity that was registered just above. Only the subscription
    // to cancelTransaction is moved to the io scheduler.
    return TransactionUtils.cancelTransaction(info.context(), info.transaction(), info.note(), info.user(),
            info.timestampProvider(), cancelCardPayment(info.transaction().transactionPayments.allCardPayments.iterator(), cancellationActivity, info.cancellationFailedMessage()),
            info.transactionToFile(), info.refundInformation()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        // On success the confirmation screen opens for the id of the resulting
                        // transaction with DISABLE_BON_OPTIONS set. The parent then reports
                        // RESULT_OK and closes.
                        val confirmationIntent = Intent(info.parentActivity(), ActivityConfirmation::class.java)
                        confirmationIntent.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, it.transactionId)
                        confirmationIntent.putExtra(ActivityConfirmation.DISABLE_BON_OPTIONS, true)
                        info.parentActivity().startActivity(confirmationIntent)
                        info.parentActivity().setResult(Activity.RESULT_OK)
                        info.parentActivity().finish()
                    }, {
                // A failure only reaches info.error, and the parent activity stays open.
                info.error(it)
            })
}

/**
 * Cancels a return by paying its amount back through a card flow, in two stages. The
 * CompositeDisposable it returns collects both the reverse-transaction build and the later cancel
 * subscription, so disposing it stops whichever stage is active.
 */
fun cancelReturnTransactionAndPayWorkflow(zvt: Zvt,
                                          zvtConnectivityHelper: ZvtConnectivityHelper,
                                          flatpayConfigRepository: FlatpayConfigRepository,
                                          zvtConfigRepository: ZvtConfigRepository,
                                          basketRepo: BasketRepository,
                                          info: TransactionInformation): CompositeDisposable {
    // This is the reverse of the guard in cancelSaleTransactionWorkflow and throws synchronously
    // before any work is queued.
    if (!info.transaction().isTransactionTypeReturn) {
        throw IllegalArgumentException("Transaction is not a return - please use cancelTransaction")
    }
    // we add the note before to create the cancel transaction
    if (info.note() != null) {
        info.transaction().note = info.note()
    }
    val compositeDisposable = CompositeDisposable()
    compositeDisposable.add(
            Single.fromCallable {
                // The reverse transaction is built with type SELL from the quantities that
                // getQuantitiesForCancelation derives from the original.
                TransactionUtils.getReverseTransaction(info.context(),
                        info.transaction(), TransactionUtils.getQuantitiesForCancelation(info.transaction()),
                        TransactionType.SELL, info.user(), info.timestampProvider(), emptyList(),
                        info.refundInformation())
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ reverseTransaction: Transaction ->
                val zvtState = zvtConnectivityHelper.fromConnectivityState(zvt.currentConnectivity())
                val isFlatpayConnected = flatpayConfigRepository.isFlatpayConnected()

                val paymentObservable: Observable<*>
                // The fake branch is taken only when all three conditions hold: the payments are
                // entirely credit card or entirely EC card, ZVT has no permissions or no
                // configuration, and flatpay is not connected. For example, an EC-only return on a
                // device with NOT_CONFIGURED ZVT and no flatpay is faked. A return mixing credit
                // and EC card payments takes the else branch.
                if ((reverseTransaction.transactionPayments.comprisedSolelyOf(PaymentType.CREDIT_CARD) || reverseTransaction.transactionPayments.comprisedSolelyOf(PaymentType.EC_CARD))
                        && (zvtState == AppZvtState.NO_PERMISSIONS || zvtState == AppZvtState.NOT_CONFIGURED)
                        && !isFlatpayConnected) {
                    // no usable payment terminal: the card refund is faked
                    paymentObservable = Observable.just(ZvtPaymentInfo.fakePayment())
                            .doOnSubscribe {
                                // The basket is set only when cancelTransaction subscribes to this
                                // observable. The success and error handlers below reset it to
                                // empty.
                                basketRepo.setTransactionToTheSelectedBasket(reverseTransaction)
                            }
                } else {
                    // A terminal that is configured but DISCONNECTED aborts the workflow. The
                    // dialog can open SettingsActivity, info.error is raised, and
                    // cancelTransaction is never called.
                    if (zvtConfigRepository.isZvtConnected && zvtState == AppZvtState.DISCONNECTED) {
                        ZvtSettingsDialog(info.parentActivity(),
                                info.context().getString(R.string.CancelUnavailableNoPaymentTerminal),
                                info.context().getString(R.string.PaymentTerminalNoConnection))
                                .show {
                                    if (it == true) {
                                        info.parentActivity().startActivity(Intent(info.parentActivity(),
                                                SettingsActivity::class.java))
                                    }
                                }
                        info.error(IllegalStateException("ZVT is in a disconnected state, preventing a return cancellation"))
                        return@subscribe
                    }
                    // Only the first payment of the reverse transaction is given to the
                    // intermediate-status screen. A reverse transaction with no payments gets an
                    // empty cash payment instead.
                    val reverseTransactionPayment: TransactionPayment = if (reverseTransaction.transactionPayments.iterator().hasNext()) {
                        reverseTransaction.transactionPayments.iterator().next()
                    } else {
                        TransactionModel.getInstance().createEmptyCashTransactionPayment()
                    }
                    // This replaces any cancellationActivity registered earlier on info, so the
                    // card flow in payByCard drives this payment screen.
                    val cancellationActivity = RxActivityForResult(info.cancellationResultLauncher(), IntermediateStatusActivity.intentForPaymentIntermediateStatus(info.parentActivity(), reverseTransaction, reverseTransactionPayment, null))
                    info.cancellationActivity(cancellationActivity)
                    paymentObservable = payByCard(cancellationActivity, info.context().getString(R.string.ReceiptHistoryCancelationFailed, ""))
                }
                // The inner subscription is added to the same composite, so the returned object
                // can also stop the cancel stage.
                compositeDisposable.add(
                        TransactionUtils.cancelTransaction(info.context(), info.transaction(), info.note(), info.user(), info.timestampProvider(),
                                paymentObservable, info.transactionToFile(), info.refundInformation()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe({ transaction: Transaction? ->
                                    basketRepo.setEmptyTransactionToTheSelectedBasket()
                                    // Unlike the sale workflow, the parent finishes before the
                                    // confirmation screen starts. Transaction is nullable, so the
                                    // id extra may be null.
                                    info.parentActivity().setResult(Activity.RESULT_OK)
                                    info.parentActivity().finish()
                                    val confirmationIntent = Intent(info.parentActivity(), ActivityConfirmation::class.java)
                                    confirmationIntent.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, transaction?.transactionId)
                                    confirmationIntent.putExtra(ActivityConfirmation.DISABLE_BON_OPTIONS, true)
                                    info.parentActivity().startActivity(confirmationIntent)
                                }, {
                                    // The basket is cleared on a cancel failure as well, matching
                                    // the success path.
                                    basketRepo.setEmptyTransactionToTheSelectedBasket()
                                    info.error(it)
                                }))
            }, {
                // A failure while building the reverse transaction also clears the basket before
                // the error is reported.
                basketRepo.setEmptyTransactionToTheSelectedBasket()
                info.error(it)
            }))
    return compositeDisposable
}
