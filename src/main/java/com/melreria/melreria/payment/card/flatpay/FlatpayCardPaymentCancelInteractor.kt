/*
 * Cancels an existing card payment on the Flatpay terminal by sending the opposite transaction
 * type for its amount. cancel returns VoidCompleted(false) at once for a null payment; otherwise
 * it reads the terminal id and application state from their static instances, builds a request
 * with the payment id as reference and hands it to processTransaction. That stream first emits a
 * check-terminal IntermediateStatus, then one final state: CancelCompleted with a ZvtPaymentInfo
 * on approval, or VoidCompleted(false) on decline or error.
 */
package com.melreria.melreria.payment.card.flatpay

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.FlatpayConfigRepository
import com.melreria.melreria.extensions.equalOrGreaterThan
import com.melreria.melreria.flatpay.model.data.FlatpayLanguage
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionRequest
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionResponse
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionType
import com.melreria.melreria.flatpay.server.QueryServer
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

import java.math.BigDecimal

class FlatpayCardPaymentCancelInteractor : CardPaymentCancelInteractor {
    override fun cancel(transactionPayment: TransactionPayment?): Observable<CardPaymentViewState> {
        // A missing payment yields one VoidCompleted(false) state, after which the stream
        // completes; no request is built.
        if (null == transactionPayment) {
            return Observable.just(VoidCompleted(false))
        }

        val configRepository = FlatpayConfigRepository(ConfigRepository.getInstance())
        val applicationState = ApplicationState.getStaticApplicationState()

        // tenantId is converted with toLong, so non-numeric text throws here, before the
        // Observable exists.
        return processTransaction(
            applicationState.tenantId.toLong(),
            applicationState.cashRegisterId,
            buildTransactionRequest(
                configRepository.terminalId,
                applicationState.cashRegisterId,
                transactionPayment.amount,
                transactionPayment.transactionPaymentId
            ),
            transactionPayment.transactionPaymentId
        )
    }

    /**
     * Maps the response onto the positional ZvtPaymentInfo constructor; response.terminalId fills
     * two positions, and the fixed null and false slots take no value from the response.
     */
    private fun buildPaymentInfo(
        transactionPaymentId: String,
        response: FlatpayTransactionResponse
    ) = ZvtPaymentInfo(
        transactionPaymentId,
        response.paymentId,
        response.cardPan.takeLast(4),
        response.cardScheme,
        response.terminalId,
        null,
        false,
        null,
        response.applicationId,
        response.authorizationCode,
        response.responseCode,
        response.uti,
        null,
        null,
        response.terminalId,
        null
    )

    private fun buildTransactionRequest(
        terminalId: String,
        cashRegisterId: String,
        amount: BigDecimal,
        transactionPaymentId: String
    ): FlatpayTransactionRequest {
        // The type is reversed compared with the payment flow: a zero or positive amount is sent
        // as REFUND and a negative one as SALE, so a 12.50 payment is cancelled as a REFUND of
        // "1250".
        return FlatpayTransactionRequest(
            terminalId,
            if (amount.equalOrGreaterThan(BigDecimal.ZERO)) FlatpayTransactionType.REFUND else FlatpayTransactionType.SALE,
            getStringAmount(amount),
            cashRegisterId,
            true,
            FlatpayLanguage.German.value,
            transactionPaymentId
        )
    }

    /**
     * Truncates to unsigned minor units: -3.999 becomes 3.999, then 399.9, then "399".
     */
    private fun getStringAmount(
        amount: BigDecimal
    ): String = amount.abs().multiply(BigDecimal.valueOf(100)).toLong().toString()

    private fun processTransaction(
        tenantId: Long,
        cashRegisterId: String,
        request: FlatpayTransactionRequest,
        transactionPaymentId: String
    ): Observable<CardPaymentViewState> {

        val applicationState = ApplicationState.getStaticApplicationState()

        // Each subscription emits the intermediate status and creates a new QueryServer. The
        // emitter never calls onComplete or onError, so a failure arrives as a normal
        // VoidCompleted(false) item and the subscriber has to dispose.
        return Observable.create<CardPaymentViewState> { emitter ->
            emitter.onNext(IntermediateStatus(applicationState.getString(R.string.FlatpayCheckTerminal)))

            QueryServer(applicationState, LogglyLogger())
                .startTransactionProcess(
                    request,
                    { response ->
                        emitter.onNext(
                            if (response.transApproved) {
                                CancelCompleted(
                                    buildPaymentInfo(
                                        transactionPaymentId,
                                        response
                                    )
                                )
                            } else {
                                VoidCompleted(false)
                            }
                        )
                    },
                    {
                        // The error object is dropped, so a failure produces the same state as a
                        // declined response.
                        emitter.onNext(VoidCompleted(false))
                    })
        }
    }

    override fun close(): Completable {
        return Completable.complete()
    }
}
