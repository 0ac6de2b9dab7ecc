/*
 * Voids an earlier card payment on a ZVT terminal and maps the terminal's responses to view
 * states. cancel sends the payment's stored receipt number to zvt.cancel, drops acknowledgements,
 * and turns each remaining response into progress, success or failure. Card details from a status
 * response are kept in a local variable and attached to the CancelCompleted that a later
 * completion produces. Any error inside the stream becomes a failed VoidCompleted.
 */
package com.melreria.melreria.payment.card.zvt

import android.content.Context
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor
import com.melreria.melreria.payment.card.data.CancelCompleted
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.VoidCompleted
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import de.rennetro.zvtintegration.Zvt
import de.rennetro.zvtintegration.communication.responses.Abort
import de.rennetro.zvtintegration.communication.responses.Acknowledge
import de.rennetro.zvtintegration.communication.responses.Completion
import de.rennetro.zvtintegration.communication.responses.ErrorResponse
import de.rennetro.zvtintegration.communication.responses.IntermediateStatus
import de.rennetro.zvtintegration.communication.responses.StatusInformation
import de.rennetro.zvtintegration.communication.responses.Unknown
import io.reactivex.Completable
import io.reactivex.Observable
import kotlin.NotImplementedError

class ZvtCardPaymentCancelInteractor(val zvt: Zvt, val context: Context) :
    CardPaymentCancelInteractor {

    override fun cancel(transactionPayment: TransactionPayment?): Observable<CardPaymentViewState> {
        // Without a payment nothing is sent to the terminal, and a single failed result is
        // emitted.
        if (transactionPayment == null) {
            return Observable.just(VoidCompleted(isSuccess = false))
        }

        // This variable is shared across the emissions of one call and stays null if Completion
        // arrives without an earlier StatusInformation.
        var zvtPaymentInfo: ZvtPaymentInfo? = null

        // externalTransactionId must be non-null and numeric, because it is read when cancel is
        // called and outside the stream, where onErrorReturn does not cover it. A stored "000123"
        // is sent as 123.
        return zvt.cancel(transactionPayment.externalTransactionId!!.toInt())
            .filter { it !is Acknowledge }
            .map {
                when (it) {
                    is Completion -> {
                        CancelCompleted(zvtPaymentInfo)
                    }

                    is ErrorResponse -> {
                        VoidCompleted(isSuccess = false)
                    }

                    is Abort -> {
                        VoidCompleted(isSuccess = false)
                    }

                    is IntermediateStatus -> {
                        com.melreria.melreria.payment.card.data.IntermediateStatus(it.message)
                    }

                    is StatusInformation -> {
                        val transactionData = it.transactionData

                        // If any of these fields is missing, the exception is thrown inside map,
                        // and onErrorReturn turns it into a failed VoidCompleted.
                        val terminalId = transactionData.terminalId!!
                        val cardName = transactionData.cardName!!
                        val cardLastDigits = transactionData.cardLastFourDigits!!

                        // Converting to Int and back strips leading zeros, so "000045" becomes
                        // "45".
                        val receiptNumberStripped: String =
                            transactionData.receiptNumber!!.toInt().toString()

                        zvtPaymentInfo = ZvtPaymentInfo(
                            "",
                            receiptNumberStripped,
                            cardLastDigits,
                            cardName,
                            terminalId,
                            transactionPayment.externalTransactionId,
                            false,
                            transactionData.cardTypeRaw,
                            transactionData.aid,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                        )

                        // The empty progress message keeps the stream running until Completion,
                        // which carries the collected info.
                        com.melreria.melreria.payment.card.data.IntermediateStatus("")
                    }

                    is Acknowledge -> {
                        throw NotImplementedError("Acknowledge is not supported here")
                    }

                    is Unknown -> {
                        VoidCompleted(isSuccess = false)
                    }

                    else -> {
                        VoidCompleted(isSuccess = false)
                    }
                }
            }
            .onErrorReturn { VoidCompleted(isSuccess = false) }
    }

    /**
     * Nothing is held open here, so closing completes immediately.
     */
    override fun close(): Completable {
        return Completable.complete()
    }
}
