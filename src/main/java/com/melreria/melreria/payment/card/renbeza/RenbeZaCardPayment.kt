/*
 * Runs a payment or refund through RenbeZaService. startPayment gets the amount from the service,
 * picks a payment or refund action by the sign of the payment amount, starts it and shows a wait
 * message. The success callback copies the returned card data onto the payment before
 * finishedSuccessfully. The failure callback turns the failure code into a message for cancelled.
 * Both end states then call postActionLogic with the payment type, and every step reads the
 * paymentData set in startPayment.
 */
package com.melreria.melreria.payment.card.renbeza

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.extensions.equalOrGreaterThan
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.PaymentData
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.CardTransactionAction
import org.threeten.bp.Instant
import java.math.BigDecimal

/**
 * Card payment handed to the Renbeza service. The transaction callbacks lead to paymentUpdate on
 * success or cancelled on failure.
 */
class RenbeZaCardPayment(private val loggly: LogglyLoggerContextFree,
                               private val applicationState: ApplicationState,
                               private val renbezaService: RenbeZaService) : CardPayment() {

    /**
     * Availability is decided by the service, while isAllowed below always returns true.
     */
    override fun isEnabled(): Boolean {
        return renbezaService.isAllowed()
    }

    override fun isAllowed(): Boolean {
        return true
    }

    override fun startPayment(paymentData: PaymentData, timeOfLastPayment: Instant?) {
        loggly.write(LogTag.RenbeZaInfo, "Starting RenbeZa card payment", null)
        this.paymentData = paymentData

        closeOpenPayments()

        // The service converts the payment into the amount it expects. The sign of the original
        // amount, not this value, decides between payment and refund.
        val transactionAction = getTransactionAction(renbezaService.getPaymentAmount(paymentData.transactionPayment))
        renbezaService.startAction(transactionAction)

        updatePaymentState(
                CardPaymentState(
                        paymentData.transaction,
                        paymentData.transactionPayment,
                        applicationState.getString(R.string.renbeza_pleasewait_appswitch),
                        shouldListenForReplies = true
                )
        )
    }

    override fun finishedSuccessfully(cardPaymentState: CardPaymentState) {
        loggly.write(LogTag.RenbeZaInfo, "Payment finished successfully", cardPaymentState)
        updatePaymentState(CardPaymentState(
                cardPaymentState.transaction,
                cardPaymentState.transactionPayment,
                promptViewEnabled = true,
                processingViewEnabled = true)
        )
        // postActionLogic runs after the state update in both end states, using the payment type
        // from the stored paymentData rather than from the passed state.
        renbezaService.postActionLogic(paymentData.transactionPayment.paymentType)
    }

    override fun cancelled(cardPaymentState: CardPaymentState) {
        loggly.write(LogTag.RenbeZaInfo, "Cancelling payment", cardPaymentState)
        updatePaymentState(CardPaymentState(
                cardPaymentState.transaction,
                cardPaymentState.transactionPayment,
                cardPaymentState.paymentMessage,
                processingViewEnabled = true,
                errorViewEnabled = true)
        )
        renbezaService.postActionLogic(paymentData.transactionPayment.paymentType)
    }

    /**
     * No subscription or handle is kept between payments, so the call in startPayment has nothing
     * to release here.
     */
    override fun closeOpenPayments() {
    }

    private fun getTransactionAction(paymentAmount: Long): CardTransactionAction<Transaction> {
        // Zero counts as a payment. For example, 0.00 goes to createPaymentTransaction and -5.00
        // goes to createRefundTransaction. Both paths route success to paymentUpdate and failure
        // to cancelled.
        if (paymentData.transactionPayment.amount.equalOrGreaterThan(BigDecimal.ZERO)) {
            return renbezaService.createPaymentTransaction(paymentAmount, { _, result -> paymentUpdate(result) }, { _, _, failure -> cancelled(renbezaService.getErrorMessage(failure.code))})
        } else {
            return renbezaService.createRefundTransaction(paymentAmount, { _, result -> paymentUpdate(result) }, { _, _, failure -> cancelled(renbezaService.getErrorMessage(failure.code))})
        }
    }

    private fun paymentUpdate(result: Transaction) {
        loggly.write(LogTag.RenbeZaInfo, "Response received from startPayment", result)

        paymentData.transactionPayment.externalTransactionId = result.requestId
        // takeLast(4) keeps the final four characters, or all of them if the string is shorter. A
        // null partialPan leaves cardLastDigits null.
        paymentData.transactionPayment.cardLastDigits = result.partialPan?.takeLast(4)
        paymentData.transactionPayment.cardType = result.aid.scheme
        paymentData.transactionPayment.cardMerchantCode = result.acquirer?.acquirerStoreId
        // The entry mode is always recorded as contactless rather than read from the result.
        paymentData.transactionPayment.cardEntryMode = "contactless"
        paymentData.transactionPayment.cardTraceReference = result.requestId
        paymentData.transactionPayment.cardAidValue = result.aid.aid
        paymentData.transactionPayment.cardAuthVerification = result.cvm.name
        // Uses the acquirer name, falls back to the processor name, and is null when neither is
        // present.
        paymentData.transactionPayment.cardNetworkOperator = result.acquirer?.name ?: result.processor?.name
        paymentData.transactionPayment.cardTerminalId = result.terminalId
        paymentData.transactionPayment.paymentProvider = PaymentProvider.RENBEZA

        // Removing and then adding the same payment object re-registers it on the transaction
        // after its card fields were filled in.
        paymentData.transaction.removeTransactionPayment(paymentData.transactionPayment)
        paymentData.transaction.addTransactionPayment(paymentData.transactionPayment)

        finishedSuccessfully(CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                promptViewEnabled = true,
                processingViewEnabled = true))
    }

    private fun cancelled(message: String) {
        cancelled(CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                message,
                processingViewEnabled = true,
                errorViewEnabled = true)
        )
    }
}
