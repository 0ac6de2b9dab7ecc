/*
 * Drives a card payment on a terminal and turns its raw state stream into screen statuses.
 * startAndListen optionally starts the payment through CardPayment, then subscribes to that same
 * CardPayment's state observable. It switches to the main thread and maps each IntermediateStatus
 * or CardPaymentState into a Message, Completion, ErrorTimeout or Error. The stream opens with a
 * wait prompt before any terminal state arrives. close asks CardPayment to close open payments,
 * which is separate from disposing the returned observable.
 */
package com.melreria.melreria.intermediatestatus

import android.app.Activity

import com.melreria.melreria.R
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.PaymentData
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.Serializable

import org.threeten.bp.Instant

/**
 * Holds the activity for string lookup and payment start, plus the transaction and payment that
 * startPayment receives; timeOfLastPayment is handed to startPayment unchanged and may be null.
 */
class PaymentIntermediateStatusViewModel(
    val activity: Activity,
    val transaction: Transaction,
    val transactionPayment: TransactionPayment,
    val cardPayment: CardPayment,
    private val loggly: LogglyLoggerContextFree,
    private val timeOfLastPayment: Instant?
)
    : IntermediateStatusViewModel, Serializable {

    /**
     * With onlyListen true nothing is logged or started, so the returned stream only carries the
     * states CardPayment emits from then on.
     */
    override fun startAndListen(onlyListen: Boolean): Observable<PTIntermediateStatus> {
        if(!onlyListen) {
            loggly.write(LogTag.CardPaymentInfo, "IntermediateStatusViewModel - Starting Payment ", null)
            cardPayment.startPayment(PaymentData(activity, transaction, transactionPayment), timeOfLastPayment)
        }

        // observeOn sits before map, so the logging and string lookups below run on the main
        // thread; startWith prepends the wait_please Message, which subscribers receive first, on
        // the subscribing thread.
        return cardPayment.paymentStateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .map {

                    loggly.write(LogTag.CardPaymentInfo, "IntermediateStatusViewModel - state update", it)

                    when(it){
                        is IntermediateStatus -> {

                            loggly.write(LogTag.CardPaymentInfo, "IntermediateStatusViewModel - state update - IntermediateStatus", it.message)

                            Message(it.message)
                        }
                        is CardPaymentState -> {

                            val cardPaymentState = it
                            // Branch order matters: a state that is finished and successful is a
                            // Completion even if isCanceled is set, and isTimeout wins over the
                            // error branch, so a state that is finished, unsuccessful and timed
                            // out gives ErrorTimeout, not Error.
                            when{
                                cardPaymentState.isFinished && cardPaymentState.isSuccess -> {

                                    loggly.write(LogTag.CardPaymentInfo, "IntermediateStatusViewModel - state update - Completion", null)

                                    // Payment details come from the transactionPayment inside the
                                    // emitted state, not the one passed to this view model.
                                    Completion(ZvtPaymentInfo(cardPaymentState.transactionPayment.transactionPaymentId,
                                            cardPaymentState.transactionPayment.externalTransactionId,
                                            cardPaymentState.transactionPayment.cardLastDigits,
                                            cardPaymentState.transactionPayment.cardType,
                                            cardPaymentState.transactionPayment.cardMerchantCode,
                                            null,
                                            cardTypeRaw = cardPaymentState.transactionPayment.cardTypeRaw,
                                            cardAidValue = cardPaymentState.transactionPayment.cardAidValue,
                                            cardAuthCode = cardPaymentState.transactionPayment.cardAuthCode,
                                            cardAuthResponseCode = cardPaymentState.transactionPayment.cardAuthResponseCode,
                                            cardTraceReference = cardPaymentState.transactionPayment.cardTraceReference,
                                            cardAuthVerification = cardPaymentState.transactionPayment.cardAuthVerification,
                                            cardNetworkOperator = cardPaymentState.transactionPayment.cardNetworkOperator,
                                            cardTerminalId = cardPaymentState.transactionPayment.cardTerminalId,
                                            cardVuNumber = cardPaymentState.transactionPayment.cardVuNumber

                                    ))
                                }

                                cardPaymentState.isTimeout -> {

                                    loggly.write(LogTag.CardPaymentInfo, "IntermediateStatusViewModel - state update - Timeout", cardPaymentState.paymentMessage)

                                    ErrorTimeout(cardPaymentState.paymentMessage)
                                }

                                cardPaymentState.isFinished && (cardPaymentState.isCanceled || !cardPaymentState.isSuccess) -> {

                                    loggly.write(LogTag.CardPaymentInfo, "IntermediateStatusViewModel - state update - Error", cardPaymentState.paymentMessage)

                                    Error(cardPaymentState.paymentMessage)
                                }

                                else -> {

                                    loggly.write(LogTag.CardPaymentInfo, "IntermediateStatusViewModel - state update - Update", cardPaymentState.paymentMessage)

                                    // Reached for any state that is neither finished nor timed
                                    // out; a blank message, such as one of only spaces, falls back
                                    // to the wait_please text.
                                    if(cardPaymentState.paymentMessage.isNotBlank()) Message(cardPaymentState.paymentMessage)
                                    else Message(activity.getString(R.string.wait_please))
                                }
                            }
                        }

                        else -> {

                            loggly.write(LogTag.CardPaymentInfo, "IntermediateStatusViewModel - state update - Not implemented state, throwing exception", null)

                            // Throwing inside map ends the returned observable with an error, so
                            // later terminal states are not delivered.
                            throw NotImplementedError(it.javaClass.name) }
                    }
                }
                .startWith(Message(activity.getString(R.string.wait_please)))
    }

    /**
     * Only delegates to CardPayment; subscriptions to the stream from startAndListen must be
     * disposed separately.
     */
    override fun close() {
        cardPayment.closeOpenPayments()
    }

}
