/*
 * Drives a payment or refund on a ZVT card terminal and turns the terminal's response stream into
 * CardPaymentState updates. startPayment disposes any earlier stream, waits briefly if there was a
 * previous payment, then subscribes to zvt.pay or zvt.refund and passes each response to
 * paymentUpdate. A status response writes the receipt and card details into the shared
 * paymentData, and a completion finishes the payment. A timeout error offers a retry, while other
 * errors, aborts and unknown responses cancel the payment. paymentData is read on every response,
 * and startPayment assigns it before subscribing.
 */
package com.melreria.melreria.payment.card.zvt

import com.melreria.melreria.extensions.equalOrGreaterThan
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.PaymentData
import de.rennetro.zvtintegration.Zvt
import de.rennetro.zvtintegration.communication.responses.Abort
import de.rennetro.zvtintegration.communication.responses.Completion
import de.rennetro.zvtintegration.communication.responses.ErrorMeta
import de.rennetro.zvtintegration.communication.responses.ErrorResponse
import de.rennetro.zvtintegration.communication.responses.IntermediateStatus
import de.rennetro.zvtintegration.communication.responses.Response
import de.rennetro.zvtintegration.communication.responses.StatusInformation
import de.rennetro.zvtintegration.communication.responses.Unknown
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.Instant
import java.math.BigDecimal
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ZvtCardPayment(
    private val zvt: Zvt,
    private val loggly: LogglyLoggerContextFree,
    private val crashlyticsLogger: Logger
) : CardPayment() {
    /**
     * Holds the running terminal stream so closeOpenPayments can stop it; each startPayment
     * replaces it.
     */
    private var paymentDisposable: Disposable? = null

    override fun isAllowed(): Boolean {
        return true
    }

    override fun startPayment(paymentData: PaymentData, timeOfLastPayment: Instant?) {
        loggly.write(LogTag.ZVTInfo, "Starting ZVT card payment", null)

        this.paymentData = paymentData
        // Disposing the previous stream first keeps its late responses from writing into the
        // paymentData just assigned.
        closeOpenPayments()

        //Wait a few seconds to avoid calling the terminal
        //so close to the last payment
        val secondsToWait: Long = if (timeOfLastPayment != null) 5 else 0

        // The sign of the amount picks the operation: 0 or 12.50 goes to pay, and -12.50 goes to
        // refund with the amount passed unchanged, sign included. The wait is 5 seconds when
        // timeOfLastPayment is non-null and 0 otherwise.
        val value = paymentData.transactionPayment.amount
        paymentDisposable = if (value.equalOrGreaterThan(BigDecimal.ZERO)) {
            delay(secondsToWait).flatMap { zvt.pay(paymentData.transactionPayment.amount) }
                .subscribe(
                    { paymentUpdate(it) },
                    {
                        // Any stream error, including one thrown while paymentUpdate handles a
                        // response, is reported and turned into a cancellation with an empty
                        // message.
                        crashlyticsLogger.report(it)
                        cancelled("")
                    }
                )
        } else {
            delay(secondsToWait).flatMap { zvt.refund(paymentData.transactionPayment.amount) }
                .subscribe(
                    { paymentUpdate(it) },
                    {
                        crashlyticsLogger.report(it)
                        cancelled("")
                    }
                )
        }

        updatePaymentState(
            CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                isProcessing = true
            )
        )
    }

    /**
     * timer emits once on the io scheduler after the given seconds, so the terminal call in
     * flatMap starts off the calling thread, even when the delay is 0.
     */
    private fun delay(seconds: Long) = Observable.timer(seconds, TimeUnit.SECONDS, Schedulers.io())

    override fun finishedSuccessfully(cardPaymentState: CardPaymentState) {
        loggly.write(LogTag.ZVTInfo, "Payment finished successfully", cardPaymentState)

        updatePaymentState(
            com.melreria.melreria.payment.card.data.CardPaymentState(
                cardPaymentState.transaction,
                cardPaymentState.transactionPayment,
                isSuccessful = true,
                isFinished = true
            )
        )
    }

    override fun cancelled(cardPaymentState: CardPaymentState) {
        loggly.write(LogTag.ZVTInfo, "Cancelling payment", cardPaymentState)

        updatePaymentState(
            com.melreria.melreria.payment.card.data.CardPaymentState(
                cardPaymentState.transaction,
                cardPaymentState.transactionPayment,
                isFinished = true,
                isCancelled = true,
                paymentMessage = cardPaymentState.paymentMessage
            )
        )
    }

    /**
     * Disposing only stops delivery to paymentUpdate; no state is published here.
     */
    override fun closeOpenPayments() {
        paymentDisposable?.dispose()
    }

    override fun isEnabled(): Boolean {
        return true
    }

    internal fun paymentUpdate(response: Response) {
        loggly.write(LogTag.ZVTInfo, "Response received from startPayment", response)
        when (response) {
            is StatusInformation -> {
                val transactionData = response.transactionData

                transactionData.receiptNumber?.let {
                    // Converting to Int and back strips leading zeros, so receipt 000123 is stored
                    // as 123 in both externalTransactionId and appSpecificData. A non-numeric
                    // value throws, which ends the stream through the error handler in
                    // startPayment.
                    val cardProvidedReceiptNumber = it.toInt()
                    paymentData.transactionPayment.externalTransactionId =
                        cardProvidedReceiptNumber.toString()
                    paymentData.transaction.appSpecificData = cardProvidedReceiptNumber.toString()
                }

                transactionData.cardLastFourDigits?.let {
                    paymentData.transactionPayment.cardLastDigits = it
                }

                transactionData.cardName?.let {
                    paymentData.transactionPayment.cardType = it
                }

                // Unlike the null-checked fields above, these two are assigned even when null and
                // can overwrite earlier values.
                paymentData.transactionPayment.cardTypeRaw = transactionData.cardTypeRaw

                paymentData.transactionPayment.cardMerchantCode = transactionData.terminalId
                paymentData.transactionPayment.paymentProvider = PaymentProvider.ZVT

                // The payment is removed and then added again, so the transaction is handed the
                // same payment object again after its fields change.
                paymentData.transaction.removeTransactionPayment(paymentData.transactionPayment)
                paymentData.transaction.addTransactionPayment(paymentData.transactionPayment)
            }

            is Completion -> {
                finishedSuccessfully(
                    com.melreria.melreria.payment.card.data.CardPaymentState(
                        paymentData.transaction,
                        paymentData.transactionPayment,
                        isSuccessful = true,
                        isFinished = true
                    )
                )
            }

            is ErrorResponse -> {
                handleError(response)
            }

            is IntermediateStatus -> {
                // The library's IntermediateStatus and the app's share a name, hence the fully
                // qualified type; the terminal's message is passed on as progress.
                updatePaymentState(
                    com.melreria.melreria.payment.card.data.IntermediateStatus(
                        response.message
                    )
                )
            }

            is Abort -> {
                cancelled(response.message)
            }

            is Unknown -> {
                cancelled("")
            }
        }
    }

    /**
     * Builds a finished, cancelled state from the current paymentData, so stream errors, aborts
     * and unknown responses all take one path into the public cancelled.
     */
    private fun cancelled(message: String) {
        cancelled(
            com.melreria.melreria.payment.card.data.CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                isFinished = true,
                isCancelled = true,
                paymentMessage = message
            )
        )
    }

    private fun handleError(response: ErrorResponse) {
        loggly.write(LogTag.ZVTInfo, "Error received during payment", response)

        if (response is ErrorMeta) {
            val throwable = response.throwable
            // A timeout leaves the payment open: the state is not marked finished, a retry is
            // offered, and the early return skips the cancellation below.
            if (throwable is SocketTimeoutException || throwable is TimeoutException) {
                loggly.write(LogTag.ZVTInfo, "Updating payment state after error", null)

                updatePaymentState(
                    CardPaymentState(
                        paymentData.transaction,
                        paymentData.transactionPayment,
                        isRetryOffered = true,
                        paymentMessage = response.message
                    )
                )

                return
            }
        }

        // Every other error, including any ErrorResponse that is not ErrorMeta, ends the payment
        // as cancelled with the terminal's message.
        loggly.write(LogTag.ZVTInfo, "Cancelling payment after error", null)
        cancelled(
            com.melreria.melreria.payment.card.data.CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                isFinished = true,
                isCancelled = true,
                paymentMessage = response.message
            )
        )
    }
}
