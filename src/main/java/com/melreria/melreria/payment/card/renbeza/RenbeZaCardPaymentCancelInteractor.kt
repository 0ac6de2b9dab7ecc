/*
 * Runs a card cancellation on RenbeZa as a refund and reports progress as an Observable of view
 * states. The call logs the start and builds a RenbeZaService, then returns an Observable. On
 * subscription it emits a please-wait status and starts a refund for the payment's amount. The
 * RenbeZa callbacks then run postActionLogic and emit one final state. Success emits
 * CancelCompleted with the result mapped by buildPaymentInfo, and failure emits
 * VoidCompleted(false).
 */
package com.melreria.melreria.payment.card.renbeza

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor
import com.melreria.melreria.payment.card.data.CancelCompleted
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.VoidCompleted
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Completable
import io.reactivex.Observable
import io.renbeza.client.domain.Transaction

class RenbeZaCardPaymentCancelInteractor : CardPaymentCancelInteractor {

    override fun cancel(transactionPayment: TransactionPayment?): Observable<CardPaymentViewState> {
        // A missing payment is reported as a failed void without contacting RenbeZa or logging
        // anything.
        if (transactionPayment == null) {
            return Observable.just(VoidCompleted(false))
        }

        val applicationState = ApplicationState.getStaticApplicationState()
        val logger = LogglyLogger()
        logger.write(applicationState, LogTag.RenbeZaInfo, "Starting RenbeZa card cancellation", null)

        // If there is no static application state, the !! throws a NullPointerException here, when
        // cancel is called, not later when the Observable is subscribed to.
        val renbezaService = RenbeZaService(applicationState!!)
        // Nothing reaches RenbeZa until subscription, and each subscriber starts its own refund.
        return Observable.create { emitter ->
            emitter.onNext(IntermediateStatus(applicationState.getString(R.string.renbeza_pleasewait_appswitch)))

            // The cancellation is sent to RenbeZa as a refund of the payment's amount.
            val request = renbezaService.createRefundTransaction(
                renbezaService.getPaymentAmount(transactionPayment),
                { _, result ->
                    logger.write(applicationState, LogTag.RenbeZaInfo, "Cancellation finished successfully", result)
                    // The new refund's request id becomes externalTransactionId, and the payment's
                    // own external id is kept as originalExternalTransactionId, which ties the
                    // refund back to the charge it reverses.
                    val paymentInfo = buildPaymentInfo(
                        transactionPayment.transactionPaymentId,
                        transactionPayment.externalTransactionId,
                        result
                    )
                    logger.write(applicationState, LogTag.RenbeZaInfo, "Cancellation info:", paymentInfo)
                    // postActionLogic runs on both the success and the failure path before the
                    // final state is emitted, so its work for this payment type is done before
                    // subscribers see the outcome.
                    renbezaService.postActionLogic(transactionPayment.paymentType)
                    emitter.onNext(CancelCompleted(paymentInfo))
                },
                { _, _, failure ->
                    logger.write(applicationState, LogTag.RenbeZaInfo, "Cancellation failed", failure)
                    renbezaService.postActionLogic(transactionPayment.paymentType)
                    // A RenbeZa failure gives the same VoidCompleted(false) as a missing payment,
                    // so the state alone cannot tell the two cases apart.
                    emitter.onNext(VoidCompleted(false))
                }
            )
            renbezaService.startAction(request)
        }
    }

    /**
     * Maps a RenbeZa Transaction onto ZvtPaymentInfo, leaving the raw card type, auth codes and VU
     * number null and marking the payment as not fake. takeLast(4) turns a partialPan ending
     * "1234" into "1234", keeps a 2-character value whole, and a null partialPan gives "". The
     * network operator uses the acquirer's name and falls back to the processor's name, so it can
     * still be null.
     */
    private fun buildPaymentInfo(
        transactionPaymentId: String,
        originalExternalTransactionId: String,
        result: Transaction
    ): ZvtPaymentInfo {
        return ZvtPaymentInfo(
            transactionPaymentId = transactionPaymentId,
            externalTransactionId = result.requestId.toString(),
            cardLastFourDigits = result.partialPan?.takeLast(4) ?: "",
            cardType = result.aid.scheme.toString(),
            cardMerchantCode = result.acquirer?.acquirerStoreId ?: "",
            originalExternalTransactionId = originalExternalTransactionId,
            fakePayment = false,
            cardTypeRaw = null,
            cardAidValue = result.aid.aid,
            cardAuthCode = null,
            cardAuthResponseCode = null,
            cardTraceReference = result.requestId,
            cardAuthVerification = result.cvm.name,
            cardNetworkOperator = result.acquirer?.name ?: result.processor?.name,
            cardTerminalId = result.terminalId,
            cardVuNumber = null
        )
    }

    /**
     * Nothing is held between calls, so closing completes at once.
     */
    override fun close(): Completable {
        return Completable.complete()
    }
}
