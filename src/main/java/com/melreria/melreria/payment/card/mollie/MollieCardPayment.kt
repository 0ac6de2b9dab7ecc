/*
 * Runs a card payment on a Mollie terminal through QueryServer and reports its progress as
 * CardPaymentState updates. startPayment stores the PaymentData and drops any earlier
 * subscription. It then builds a request from the configured terminal id, the cash register id and
 * the payment amount, and subscribes to the server's callbacks wrapped in an Observable. A
 * successful response goes through paymentUpdate, which copies card details onto the payment and
 * ends in finishedSuccessfully. A failed response or a thrown error ends in cancelled with a
 * customer-facing message, and every later step reads the paymentData field that startPayment
 * sets.
 */
package com.melreria.melreria.payment.card.mollie

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.config.MollieConfigRepository
import com.melreria.melreria.db.entity.Currency
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.mollie.data.MollieLanguage
import com.melreria.melreria.mollie.data.MollieTerminalBusyException
import com.melreria.melreria.mollie.data.MollieTerminalDisconnectedException
import com.melreria.melreria.mollie.data.MollieTransactionErrorException
import com.melreria.melreria.mollie.data.MollieTransactionRequest
import com.melreria.melreria.mollie.data.MollieTransactionResponse
import com.melreria.melreria.mollie.server.QueryServer
import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.PaymentData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.threeten.bp.Instant
import java.math.BigDecimal
import java.net.UnknownHostException

class MollieCardPayment(
    private val loggly: LogglyLoggerContextFree,
    private val crashlyticsLogger: Logger,
    private val mollieConfigRepository: MollieConfigRepository,
    private val applicationState: ApplicationState,
    private val queryServer: QueryServer
) : CardPayment() {

    /**
     * Subscription to the running transaction. Each startPayment replaces it, and
     * closeOpenPayments disposes it before a new request is sent.
     */
    private var paymentDisposable: Disposable? = null

    override fun isEnabled(): Boolean {
        return true
    }

    override fun startPayment(paymentData: PaymentData, timeOfLastPayment: Instant?) {
        loggly.write(LogTag.MollieInfo, "Starting Mollie card payment", null)
        this.paymentData = paymentData

        // Disposing first means a response from an earlier, still-pending transaction no longer
        // reaches paymentUpdate or cancelled, which would otherwise act on the new paymentData.
        closeOpenPayments()

        val terminalId = mollieConfigRepository.terminalId
        val cashRegisterId = applicationState.getCashRegisterId()

        val transactionRequest = buildTransactionRequest(terminalId, cashRegisterId, paymentData)

        paymentDisposable = processTransaction(transactionRequest).subscribe({ response ->
            this.paymentUpdate(response)
        }, { exception ->
            crashlyticsLogger.report(exception)

            // Transaction errors carry their own customer-facing text, read through the app
            // resources; every other exception is mapped to a fixed string resource below.
            if (exception is MollieTransactionErrorException) {
                cancelled(exception.customerFacingError(applicationState.resources))
            } else {
                val stringResource = when (exception) {
                    is MollieTerminalDisconnectedException -> R.string.mollie_no_terminal_connection
                    is MollieTerminalBusyException -> R.string.mollie_terminal_busy
                    is UnknownHostException -> R.string.mollie_no_internet
                    else -> {
                        // Only one level of cause is checked. An exception whose direct cause is
                        // UnknownHostException gives mollie_no_internet, but the same host error
                        // wrapped twice falls through to mollie_unknown_error.
                        if (exception.cause is UnknownHostException) {
                            R.string.mollie_no_internet
                        } else {
                            R.string.mollie_unknown_error
                        }
                    }
                }
                cancelled(applicationState.getString(stringResource))
            }
        })

        // The terminal prompt is shown with shouldListenForReplies set while the subscription
        // waits for the terminal's response.
        updatePaymentState(
            CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                applicationState.getString(R.string.mollie_check_terminal),
                shouldListenForReplies = true
            )
        )
    }

    /**
     * Always requests German and EUR. The payment's id becomes the payment reference and the
     * transaction's id the transaction reference.
     */
    private fun buildTransactionRequest(terminalId: String, cashRegisterId: String, paymentData: PaymentData): MollieTransactionRequest {
        val lowestDenomination = getLowestDenomination(paymentData)
        return MollieTransactionRequest(
            terminalId = terminalId,
            amountInLowestDenomination = lowestDenomination,
            cashRegisterId = cashRegisterId,
            language = MollieLanguage.GERMAN,
            paymentReference = paymentData.transactionPayment.id,
            transactionReference = paymentData.transaction.transactionId,
            currency = Currency.EUR)

    }

    /**
     * Converts the amount to cents and drops the sign, so refunds also send a positive value. For
     * example, -12.34 gives 1234, and 12.345 gives 1234 because toLong drops the fraction.
     */
    private fun getLowestDenomination(paymentData: PaymentData): Long {
        return paymentData.transactionPayment.amount.abs().multiply(BigDecimal.valueOf(100)).toLong()
    }

    /**
     * Bridges the callback API into an Observable: each response callback emits onNext and the
     * error callback emits onError. No completion or cancel action is registered, so disposing
     * only stops delivery to the subscriber in startPayment.
     */
    private fun processTransaction(transactionRequest: MollieTransactionRequest) : Observable<MollieTransactionResponse> {
        return Observable.create { emitter ->
            queryServer.startTransactionProcess(transactionRequest, { response ->
                emitter.onNext(response)
            }, { exception ->
                emitter.onError(exception)
            })
        }
    }

    /**
     * Switches the view to the prompt and processing state. No message is passed, so the state's
     * message keeps its constructor default.
     */
    override fun finishedSuccessfully(cardPaymentState: CardPaymentState) {
        loggly.write(LogTag.MollieInfo, "Payment finished successfully", cardPaymentState)
        updatePaymentState(CardPaymentState(
            cardPaymentState.transaction,
            cardPaymentState.transactionPayment,
            promptViewEnabled = true,
            processingViewEnabled = true)
        )
    }

    /**
     * Keeps the incoming message and turns on the error view next to the processing view.
     */
    override fun cancelled(cardPaymentState: CardPaymentState) {
        loggly.write(LogTag.MollieInfo, "Cancelling payment", cardPaymentState)
        updatePaymentState(CardPaymentState(
            cardPaymentState.transaction,
            cardPaymentState.transactionPayment,
            cardPaymentState.paymentMessage,
            processingViewEnabled = true,
            errorViewEnabled = true)
        )
    }

    override fun isAllowed(): Boolean {
        return true
    }

    override fun closeOpenPayments() {
        paymentDisposable?.dispose()
    }

    /**
     * Called for every emitted response. isSuccess alone decides between recording the card data
     * and the generic failure path.
     */
    internal fun paymentUpdate(response: MollieTransactionResponse) {
        loggly.write(LogTag.MollieInfo, "Response received from startPayment", response)

        if (response.isSuccess) {
            // The Mollie payment id is stored both as the external transaction id and as the trace
            // reference, and the terminal id goes into cardMerchantCode.
            paymentData.transactionPayment.externalTransactionId = response.paymentId
            paymentData.transactionPayment.cardLastDigits = response.last4CardNumbers
            paymentData.transactionPayment.cardType = response.cardScheme
            paymentData.transactionPayment.cardMerchantCode = response.terminalId
            paymentData.transactionPayment.cardEntryMode = response.cardEntryMode
            paymentData.transactionPayment.cardTraceReference = response.paymentId

            paymentData.transactionPayment.paymentProvider = PaymentProvider.MOLLIE

            // Removing and then adding the same payment object re-registers it on the transaction
            // after its card fields were filled in.
            paymentData.transaction.removeTransactionPayment(paymentData.transactionPayment)
            paymentData.transaction.addTransactionPayment(paymentData.transactionPayment)

            finishedSuccessfully(CardPaymentState(paymentData.transaction,
                paymentData.transactionPayment,
                promptViewEnabled = true,
                processingViewEnabled = true)
            )
        } else {
            handleErrorResponse(response)
        }
    }

    /**
     * Wraps a plain message into the error state used by both the error handler in startPayment
     * and its exception mapping.
     */
    private fun cancelled(message: String) {
        cancelled(CardPaymentState(paymentData.transaction,
            paymentData.transactionPayment,
            message,
            processingViewEnabled = true,
            errorViewEnabled = true)
        )
    }

    /**
     * The response's own error details are only logged; the customer always sees the generic
     * mollie_payment_failed text.
     */
    private fun handleErrorResponse(response: MollieTransactionResponse) {
        loggly.write(LogTag.MollieInfo, "Error received during payment", response)

        loggly.write(LogTag.MollieInfo, "Cancelling payment after error", null)
        cancelled(CardPaymentState(paymentData.transaction,
            paymentData.transactionPayment,
            applicationState.getString(R.string.mollie_payment_failed),
            processingViewEnabled = true,
            errorViewEnabled = true)
        )
    }
}
