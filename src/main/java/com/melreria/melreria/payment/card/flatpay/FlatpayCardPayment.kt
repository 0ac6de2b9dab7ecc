/*
 * Runs a card payment on a Flatpay terminal through QueryServer and turns the outcome into
 * CardPaymentState updates. startPayment stores the PaymentData, disposes any earlier
 * subscription, builds a sale or refund request from the sign of the amount, and subscribes to
 * processTransaction, which wraps the server callbacks in an Observable. An approved response
 * copies the card details onto the TransactionPayment, puts it back into the transaction and
 * finishes; a declined response or a stream error ends in cancelled with a message. paymentData is
 * shared state: it is set in startPayment and read by every callback, so startPayment must run
 * first.
 */
package com.melreria.melreria.payment.card.flatpay

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.config.FlatpayConfigRepository
import com.melreria.melreria.extensions.equalOrGreaterThan
import com.melreria.melreria.flatpay.model.data.FlatpayLanguage
import com.melreria.melreria.flatpay.model.data.FlatpayTerminalBusyException
import com.melreria.melreria.flatpay.model.data.FlatpayTerminalDisconnectedException
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionRequest
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionResponse
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionType
import com.melreria.melreria.flatpay.server.QueryServer
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.PaymentData

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal
import java.net.UnknownHostException

import org.threeten.bp.Instant

class FlatpayCardPayment(
    private val loggly: LogglyLoggerContextFree,
    private val crashlyticsLogger: Logger,
    private val flatpayConfigRepository: FlatpayConfigRepository,
    private val applicationState: ApplicationState,
    private val queryServer: QueryServer
) : CardPayment() {

    /**
     * Subscription for the running transaction; startPayment replaces it and closeOpenPayments
     * disposes it, so only the latest request can deliver results.
     */
    private var paymentDisposable: Disposable? = null

    override fun startPayment(paymentData: PaymentData, timeOfLastPayment: Instant?) {
        loggly.write(LogTag.FlatpayInfo, "Starting Flatpay card payment", null)
        this.paymentData = paymentData
        // Disposing the previous subscription stops a late response to an earlier request from
        // acting on the paymentData that has just been replaced.
        closeOpenPayments()
        // No scheduler is set, so the server call starts on the calling thread during subscribe,
        // and the callbacks run on whichever thread QueryServer invokes them.
        paymentDisposable = processTransaction(
            buildTransactionRequest(
                flatpayConfigRepository.terminalId,
                applicationState.cashRegisterId,
                paymentData
            )
        ).subscribe(
            { response ->
                paymentUpdate(response)
            },
            { error ->
                crashlyticsLogger.report(error)

                // Picks the text in this order: disconnected terminal, busy terminal, then an
                // UnknownHostException thrown directly or sitting as the immediate cause; one
                // nested deeper falls through to the unknown-error text.
                val message = applicationState.getString(
                    when {
                        error is FlatpayTerminalDisconnectedException -> R.string.FlatpayNoTerminalConnection
                        error is FlatpayTerminalBusyException -> R.string.FlatpayTerminalBusy
                        error is UnknownHostException || (error.cause != null && error.cause is UnknownHostException) -> R.string.FlatpayNoInternet
                        else -> R.string.FlatpayUnknownError
                    }
                )

                // Goes through the private overload, which builds the cancelled state from the
                // stored paymentData.
                cancelled(message)
            }
        )
        // The check-terminal prompt is posted as an intermediate state only after subscribe has
        // returned.
        updatePaymentState(
            CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                applicationState.getString(R.string.FlatpayCheckTerminal),
                intermediate = true
            )
        )
    }

    /**
     * A zero or positive amount becomes SALE and a negative one REFUND, and the amount string is
     * unsigned, so the type alone carries the sign: -5.00 gives REFUND with "500". The transaction
     * id is passed last, and the flag and the German language are fixed.
     */
    private fun buildTransactionRequest(
        terminalId: String,
        cashRegisterId: String,
        paymentData: PaymentData
    ) =
        FlatpayTransactionRequest(
            terminalId,
            if (paymentData.transactionPayment.amount.equalOrGreaterThan(BigDecimal.ZERO)) {
                FlatpayTransactionType.SALE
            } else {
                FlatpayTransactionType.REFUND
            },
            getStringAmount(paymentData),
            cashRegisterId,
            true,
            FlatpayLanguage.German.value,
            paymentData.transaction.id
        )

    /**
     * Minor units, truncated. -12.345 gives abs 12.345, times 100 is 1234.5, and toLong makes
     * it "1234". 12.50 gives "1250".
     */
    private fun getStringAmount(
        paymentData: PaymentData
    ) = paymentData.transactionPayment.amount.abs().multiply(BigDecimal.valueOf(100)).toLong()
        .toString()

    /**
     * Cold Observable: each subscription starts a new server call, a response becomes onNext and a
     * failure becomes onError. onComplete is never called, so the stream stays open until it fails
     * or is disposed.
     */
    private fun processTransaction(request: FlatpayTransactionRequest) =
        Observable.create<FlatpayTransactionResponse> { emitter ->
            queryServer.startTransactionProcess(
                request,
                { response ->
                    emitter.onNext(response)
                },
                { error ->
                    emitter.onError(error)
                }
            )
        }

    /**
     * Publishes a closable, auto-resetting state with no message. paymentUpdate calls it only
     * after the card data has been written back to the payment.
     */
    override fun finishedSuccessfully(cardPaymentState: CardPaymentState) {
        loggly.write(LogTag.FlatpayInfo, "Payment finished successfully", cardPaymentState)
        updatePaymentState(
            CardPaymentState(
                cardPaymentState.transaction,
                cardPaymentState.transactionPayment,
                autoReset = true,
                closable = true
            )
        )
    }

    /**
     * Keeps the incoming message and marks the state closable and manually reset; the decline path
     * and the error path both arrive here with a text already set.
     */
    override fun cancelled(cardPaymentState: CardPaymentState) {
        loggly.write(LogTag.FlatpayInfo, "Cancelling payment", cardPaymentState)
        updatePaymentState(
            CardPaymentState(
                cardPaymentState.transaction,
                cardPaymentState.transactionPayment,
                cardPaymentState.paymentMessage,
                closable = true,
                manuallyReset = true
            )
        )
    }

    /**
     * Does nothing before the first payment, while the disposable is still null. The field is not
     * cleared afterwards, so a later call disposes the same subscription again, which RxJava
     * treats as a no-op.
     */
    override fun closeOpenPayments() {
        paymentDisposable?.dispose()
    }

    /**
     * transApproved decides the path: only an approved response touches the payment fields; any
     * other response goes to handleErrorResponse unchanged.
     */
    private fun paymentUpdate(response: FlatpayTransactionResponse) {
        loggly.write(LogTag.FlatpayInfo, "Response received from startPayment", response)
        if (response.transApproved) {
            paymentData.transactionPayment.cardMerchantCode = response.merchantId
            paymentData.transactionPayment.externalTransactionId = response.paymentId
            // Only the last four characters of the PAN are stored; takeLast returns a shorter
            // string whole.
            paymentData.transactionPayment.cardLastDigits = response.cardPan.takeLast(4)
            paymentData.transactionPayment.cardType = response.cardScheme
            paymentData.transactionPayment.cardEntryMode = response.cardType.value
            paymentData.transactionPayment.cardAuthCode = response.authorizationCode
            paymentData.transactionPayment.cardAuthResponseCode = response.responseCode
            paymentData.transactionPayment.cardTraceReference = response.uti
            paymentData.transactionPayment.cardAidValue = response.applicationId
            paymentData.transactionPayment.cardTerminalId = response.terminalId
            paymentData.transactionPayment.paymentProvider = PaymentProvider.FLATPAY
            // The payment is removed and added back after its fields are set, so the transaction
            // ends up holding it in its updated form.
            paymentData.transaction.removeTransactionPayment(paymentData.transactionPayment)
            paymentData.transaction.addTransactionPayment(paymentData.transactionPayment)
            finishedSuccessfully(
                CardPaymentState(
                    paymentData.transaction,
                    paymentData.transactionPayment,
                    autoReset = true,
                    closable = true
                )
            )
        } else
            handleErrorResponse(response)
    }

    /**
     * Builds the state from the stored paymentData, so it depends on startPayment having set it;
     * used for errors raised by the stream.
     */
    private fun cancelled(message: String) {
        cancelled(
            CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                message,
                closable = true,
                manuallyReset = true
            )
        )
    }

    /**
     * The response arrived but was not approved; its own codes are only logged, and the user sees
     * the generic payment-failed text.
     */
    private fun handleErrorResponse(response: FlatpayTransactionResponse) {
        loggly.write(LogTag.FlatpayInfo, "Error received during payment", response)
        loggly.write(LogTag.FlatpayInfo, "Cancelling payment after error", null)
        cancelled(
            CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                applicationState.getString(R.string.FlatpayPaymentFailed),
                closable = true,
                manuallyReset = true
            )
        )
    }

    /**
     * Both checks return true without consulting configuration.
     */
    override fun isAllowed(): Boolean = true
    override fun isEnabled(): Boolean = true
}
