/*
 * Runs a card return on RenbeZa as a refund and exposes progress as an Observable of view states.
 * Calling returnTransaction logs the start and builds a RenbeZaService. On subscription, the
 * Observable emits a please-wait status and starts a refund for the payment's amount. The success
 * or failure callback then runs postActionLogic and emits one RefundCompleted state. On success
 * that state carries the result mapped by buildPaymentInfo.
 */
package com.melreria.melreria.payment.card.renbeza

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.RefundCompleted
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Completable
import io.reactivex.Observable
import io.renbeza.client.domain.Transaction

class RenbeZaCardPaymentReturnInteractor : CardPaymentReturnInteractor {

    override fun returnTransaction(transactionPayment: TransactionPayment): Observable<CardPaymentViewState> {
        val applicationState = ApplicationState.getStaticApplicationState()
        val logger = LogglyLogger()
        logger.write(applicationState, LogTag.RenbeZaInfo, "Starting RenbeZa card return", null)

        // If there is no static application state, the !! throws a NullPointerException here,
        // during returnTransaction itself rather than on subscription.
        val renbezaService = RenbeZaService(applicationState!!)
        // Nothing reaches RenbeZa until subscription, and each subscriber triggers a separate
        // refund.
        return Observable.create { emitter ->
            emitter.onNext(IntermediateStatus(applicationState.getString(R.string.renbeza_pleasewait_appswitch)))

            // The refund amount is taken from the payment through RenbeZaService.
            val request = renbezaService.createRefundTransaction(
                renbezaService.getPaymentAmount(transactionPayment),
                { _, result ->
                    logger.write(applicationState, LogTag.RenbeZaInfo, "Return finished successfully", result)
                    // Unlike cancellation, no original external transaction id is passed, so the
                    // refund is recorded without a link to an earlier charge.
                    val paymentInfo = buildPaymentInfo(
                        transactionPayment.transactionPaymentId,
                        result
                    )
                    logger.write(applicationState, LogTag.RenbeZaInfo, "Refund info:", paymentInfo)
                    renbezaService.postActionLogic(transactionPayment.paymentType)
                    // Both outcomes use RefundCompleted, and the boolean tells them apart; payment
                    // info is present only on success.
                    emitter.onNext(RefundCompleted(true, paymentInfo))
                },
                { _, _, failure ->
                    logger.write(applicationState, LogTag.RenbeZaInfo, "Return failed", failure)
                    // postActionLogic runs on failure as well, before the failed state reaches
                    // subscribers.
                    renbezaService.postActionLogic(transactionPayment.paymentType)
                    emitter.onNext(RefundCompleted(false, null))
                }
            )
            renbezaService.startAction(request)
        }
    }

    /**
     * Builds the same ZvtPaymentInfo mapping as the cancel flow, but sets
     * originalExternalTransactionId to null. A partialPan ending "1234" gives "1234", and a null
     * one gives "". The network operator falls back from the acquirer's name to the processor's
     * name.
     */
    private fun buildPaymentInfo(
        transactionPaymentId: String,
        result: Transaction
    ): ZvtPaymentInfo {
        return ZvtPaymentInfo(
            transactionPaymentId = transactionPaymentId,
            externalTransactionId = result.requestId.toString(),
            cardLastFourDigits = result.partialPan?.takeLast(4) ?: "",
            cardType = result.aid.scheme.toString(),
            cardMerchantCode = result.acquirer?.acquirerStoreId ?: "",
            originalExternalTransactionId = null,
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
     * The interactor holds no resources, so close completes immediately.
     */
    override fun close(): Completable {
        return Completable.complete()
    }
}
