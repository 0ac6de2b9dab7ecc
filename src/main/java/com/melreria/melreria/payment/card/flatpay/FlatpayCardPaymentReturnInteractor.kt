/*
 * Runs a card return against a Flatpay terminal and reports progress as a stream of card payment
 * view states. returnTransaction reads the terminal id from the Flatpay config and the register
 * and tenant from the global application state. It builds a request and hands it to
 * processTransaction. That method first emits a status message, then starts the server transaction
 * and emits one RefundCompleted from whichever callback fires. Card details are attached only when
 * the response is approved, and close has nothing to release.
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
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.RefundCompleted
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Completable
import io.reactivex.Observable

import java.math.BigDecimal

class FlatpayCardPaymentReturnInteractor : CardPaymentReturnInteractor {
    override fun returnTransaction(transactionPayment: TransactionPayment): Observable<CardPaymentViewState> {
        val configRepository = FlatpayConfigRepository(ConfigRepository.getInstance())
        val applicationState = ApplicationState.getStaticApplicationState()
        // The amount is negated before the type is chosen: a payment of 12.50 becomes -12.50 and
        // is sent as SALE, while a stored -5.00 becomes 5.00 and is sent as REFUND; the amount
        // string is unsigned either way.
        val request = buildTransactionRequest(
            configRepository.terminalId,
            applicationState.getCashRegisterId(),
            transactionPayment.amount.negate(),
            transactionPayment.transactionPaymentId
        )

        return processTransaction(applicationState.getTenantId().toLong(), applicationState.getCashRegisterId(), request, transactionPayment.transactionPaymentId)
    }

    /**
     * Maps an approved response into ZvtPaymentInfo keyed by the local payment id; only the last
     * four characters of the card PAN are kept, and fields the response does not supply are passed
     * as null or false.
     */
    private fun buildPaymentInfo(transactionPaymentId: String, flatpayResponse: FlatpayTransactionResponse) =
        ZvtPaymentInfo(
            transactionPaymentId,
            flatpayResponse.paymentId,
            flatpayResponse.cardPan.takeLast(4),
            flatpayResponse.cardScheme,
            flatpayResponse.terminalId,
            null,
            false,
            null,
            flatpayResponse.applicationId,
            flatpayResponse.authorizationCode,
            flatpayResponse.responseCode,
            flatpayResponse.uti,
            null,
            null,
            flatpayResponse.terminalId,
            null,
        )

    private fun buildTransactionRequest(
        terminalId: String,
        cashRegisterId: String,
        amount: BigDecimal,
        transactionPaymentId: String,
    ) = FlatpayTransactionRequest(
        terminalId = terminalId,
        transactionType = if (amount.equalOrGreaterThan(BigDecimal.ZERO)) FlatpayTransactionType.REFUND else FlatpayTransactionType.SALE,
        amount = getStringAmount(amount),
        cashRegisterId = cashRegisterId,
        disableTerminalPrints = true,
        language = FlatpayLanguage.German.value,
        reference = transactionPaymentId
    )

    /**
     * Converts to whole cents with the sign dropped, since the transaction type carries the
     * direction: -12.50 gives 1250; digits past the cents are cut off by toLong, so 12.345 gives
     * 1234.
     */
    private fun getStringAmount(amount: BigDecimal): String {
        val amountInCent: BigDecimal = amount.abs().multiply(BigDecimal.valueOf(100))
        return amountInCent.toLong().toString()
    }

    override fun close(): Completable {
        return Completable.complete()
    }

    /**
     * Nothing runs until the returned Observable is subscribed; each subscription creates its own
     * logger and QueryServer and starts a new terminal transaction.
     */
    private fun processTransaction(tenantId: Long, cashRegisterId: String, request: FlatpayTransactionRequest, transactionPaymentId: String) : Observable<CardPaymentViewState> {
        val applicationState: ApplicationState = ApplicationState.getStaticApplicationState()
        val transactionFlow =
            Observable.create<CardPaymentViewState> { emitter ->
                emitter.onNext(IntermediateStatus(applicationState.getString(R.string.FlatpayCheckTerminal)))

                val logger = LogglyLogger()
                val server = QueryServer(applicationState, logger)
                server.startTransactionProcess(
                    request = request,
                    success = { response ->
                        if (response.transApproved) {
                            emitter.onNext(RefundCompleted(isSuccess = true, paymentInfo = buildPaymentInfo(transactionPaymentId, response)))
                        } else {
                            // A response that arrives but is not approved is reported like a
                            // transport error: a failed RefundCompleted with no payment info.
                            emitter.onNext(
                                RefundCompleted(
                                    isSuccess = false,
                                    paymentInfo = null
                                )
                            )
                        }
                    },
                    errorCallback = {
                        emitter.onNext(
                            RefundCompleted(
                                isSuccess = false,
                                paymentInfo = null
                            )
                        )
                    })
            }

        return transactionFlow
    }
}
