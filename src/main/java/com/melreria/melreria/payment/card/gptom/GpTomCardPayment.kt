/*
 * Drives a card payment or refund through the GP tom app and writes the outcome back to the
 * transaction. startPayment stores the payment data and stops with a cancelled state if the app is
 * not installed. Otherwise it posts a wait message and calls the service's pay or refund with the
 * amount in minor units. The result goes to handleSuccess, which copies card details from the
 * terminal response onto the transaction payment, or to handleFailure, which reports a
 * cancellation with the service's error message. Both paths end in finishedSuccessfully or
 * cancelled, which push the final state and then run the service's post-action logic.
 */
package com.melreria.melreria.payment.card.gptom

import cn.nexgo.smartconnect.model.TransactionResultV2Entity

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.extensions.equalOrGreaterThanZero
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.PaymentData

import org.threeten.bp.Instant

class GpTomCardPayment(
    private val loggly: LogglyLoggerContextFree,
    private val applicationState: ApplicationState,
    private val gpTomService: GpTomService
) : CardPayment() {

    /**
     * Enabled and allowed both delegate to the same service check, so the two always agree.
     */
    override fun isEnabled() = gpTomService.isAllowed()

    override fun isAllowed() = gpTomService.isAllowed()

    override fun startPayment(paymentData: PaymentData, timeOfLastPayment: Instant?) {
        loggly.write(LogTag.GpTomInfo, "Starting GP tom card payment", null)
        // Stored first because handleSuccess, handleFailure, finishedSuccessfully and cancelled
        // all read paymentData, so they depend on startPayment having run.
        this.paymentData = paymentData
        closeOpenPayments()

        // When the app is missing, a state with both isError and isCancelled is pushed and no
        // service call is made.
        if (!gpTomService.isGpTomInstalled()) {
            loggly.write(LogTag.GpTomInfo, "GP tom app missing at payment time", null)

            updatePaymentState(
                CardPaymentState(
                    transaction = paymentData.transaction,
                    transactionPayment = paymentData.transactionPayment,
                    paymentMessage = applicationState.getString(R.string.gptom_setup_missing_application),
                    isError = true,
                    isCancelled = true
                )
            )
            return
        }

        // The service does the conversion; the sign of the original amount, not this value,
        // decides between pay and refund.
        val amountInMinorUnits = gpTomService.amountInMinorUnits(paymentData.transactionPayment)

        // Non-negative amounts are paid, negative amounts are refunded
        val isPurchase = paymentData.transactionPayment.amount.equalOrGreaterThanZero()
        updatePaymentState(
            CardPaymentState(
                transaction = paymentData.transaction,
                transactionPayment = paymentData.transactionPayment,
                paymentMessage = applicationState.getString(R.string.gptom_pleasewait_appswitch),
                isAuthenticated = true
            )
        )

        // Shared by both service calls, so pay and refund results take the same success and
        // failure paths.
        fun handle(result: GpTomService.Result){
            when(result){
                is GpTomService.Result.Success -> handleSuccess(result.response)
                is GpTomService.Result.Failure -> handleFailure(result.code)
            }
        }

        if(isPurchase){
            gpTomService.pay(amountInMinorUnits){ handle(it) }
        }else{
            gpTomService.refund(amountInMinorUnits){ handle(it) }
        }
    }

    override fun finishedSuccessfully(cardPaymentState: CardPaymentState) {
        updatePaymentState(
            CardPaymentState(
                transaction = cardPaymentState.transaction,
                transactionPayment = cardPaymentState.transactionPayment,
                paymentFinished = true,
                isError = true
            )
        )

        // Runs only after the final state has been pushed, and is keyed on the payment type.
        gpTomService.postActionLogic(paymentData.transactionPayment.paymentType)
    }

    override fun cancelled(cardPaymentState: CardPaymentState) {
        updatePaymentState(
            CardPaymentState(
                transaction = cardPaymentState.transaction,
                transactionPayment = cardPaymentState.transactionPayment,
                paymentMessage = cardPaymentState.paymentMessage,
                isError = true,
                isCancelled = true
            )
        )

        gpTomService.postActionLogic(paymentData.transactionPayment.paymentType)
    }

    override fun closeOpenPayments() {
    }

    /**
     * Missing values for transaction id, card digits, card type and merchant code fall back to an
     * empty string; entry mode, trace reference, AID and terminal id are copied as they come.
     */
    private fun handleSuccess(response: TransactionResultV2Entity){
        loggly.write(LogTag.GpTomInfo, "GP tom transaction success: ${gpTomService.safeLogSummary(response)}", null)

        paymentData.transactionPayment.externalTransactionId = response.transactionID ?: ""

        // A card number shorter than four characters is stored whole, since takeLast returns the
        // entire string in that case.
        paymentData.transactionPayment.cardLastDigits =
            response.cardNumber?.takeLast(4) ?: ""

        paymentData.transactionPayment.cardType = response.cardProduct?.toString() ?: ""
        paymentData.transactionPayment.cardMerchantCode = response.merchantID ?: ""
        paymentData.transactionPayment.cardEntryMode = response.cardDataEntry
        paymentData.transactionPayment.cardTraceReference = response.referenceNumber
        paymentData.transactionPayment.cardAidValue = response.emvAid
        paymentData.transactionPayment.cardTerminalId = response.terminalID

        paymentData.transactionPayment.paymentProvider = PaymentProvider.GP_TOM

        // The payment is taken out of the transaction and put back only after every card field and
        // the provider have been set.
        paymentData.transaction.removeTransactionPayment(paymentData.transactionPayment)
        paymentData.transaction.addTransactionPayment(paymentData.transactionPayment)

        finishedSuccessfully(CardPaymentState(
            transaction = paymentData.transaction,
            transactionPayment = paymentData.transactionPayment,
            paymentFinished = true,
            isError = true
        ))
    }

    private fun handleFailure(code: Int?){
        // A null code is passed to the service unchanged; the message it returns is both logged
        // and shown in the cancelled state.
        val msg = gpTomService.getErrorMessage(code)

        loggly.write(LogTag.GpTomInfo, "GP tom transaction failed code=$code", msg)
        cancelled(
            CardPaymentState(
                transaction = paymentData.transaction,
                transactionPayment = paymentData.transactionPayment,
                paymentMessage = msg,
                isError = true,
                isCancelled = true
            )
        )
    }
}
