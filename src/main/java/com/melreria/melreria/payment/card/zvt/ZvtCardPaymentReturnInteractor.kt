/*
 * Runs a card refund through the Zvt client and turns each terminal response into a
 * CardPaymentViewState for the UI. One chain filters and maps the refund observable:
 * acknowledgements are dropped, status information is stored in a local ZvtPaymentInfo, and
 * completion emits a RefundCompleted that carries the stored info. Stream errors and failed
 * responses both end as VoidCompleted(false), so subscribers get a state instead of an onError.
 */
package com.melreria.melreria.payment.card.zvt

import android.content.Context

import com.melreria.melreria.payment.card.CardPaymentReturnInteractor
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.RefundCompleted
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

class ZvtCardPaymentReturnInteractor(val context: Context, val zvt: Zvt) : CardPaymentReturnInteractor {
    /**
     * The amount is sent as a magnitude, so a stored amount of -12.50 is refunded as 12.50. The
     * returned observable emits one view state for each response that is not an acknowledgement.
     */
    override fun returnTransaction(transactionPayment: TransactionPayment): Observable<CardPaymentViewState> {
        // Filled in from the terminal's status information and handed over on completion
        var paymentInfo: ZvtPaymentInfo? = null
        return zvt
                .refund(transactionPayment.amount.abs())
                .filter { it !is Acknowledge }
                .map {
                    when (it) {
                        is Completion -> RefundCompleted(true, paymentInfo)
                        is IntermediateStatus -> com.melreria.melreria.payment.card.data.IntermediateStatus(it.message)
                        is StatusInformation -> {
                            // The info goes into the shared variable so that a later Completion
                            // can report it. If Completion arrives without earlier status
                            // information, RefundCompleted gets null. A missing receipt number,
                            // last four digits, card name or terminal id throws here, and
                            // onErrorReturn turns that into VoidCompleted(false).
                            paymentInfo = ZvtPaymentInfo(transactionPayment.transactionPaymentId,
                                    it.transactionData.receiptNumber!!.toString(),
                                    it.transactionData.cardLastFourDigits!!,
                                    it.transactionData.cardName!!,
                                    it.transactionData.terminalId!!,
                                    null,
                                    false,
                                    it.transactionData.cardTypeRaw,
                                    it.transactionData.aid,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                            )
                            // Status information is shown as an intermediate status, not as a
                            // result.
                            com.melreria.melreria.payment.card.data.IntermediateStatus("")
                        }
                        is ErrorResponse -> VoidCompleted(false)
                        is Abort -> VoidCompleted(false)
                        is Acknowledge -> throw NotImplementedError("Acknowledge is not supported here")
                        is Unknown -> VoidCompleted(false)
                        else -> VoidCompleted(false)
                    }
                }.onErrorReturn { VoidCompleted(false) }
    }

    /**
     * Nothing is held open, so closing completes at once.
     */
    override fun close(): Completable = Completable.complete()
}
