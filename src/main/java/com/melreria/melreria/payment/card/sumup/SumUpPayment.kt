/*
 * Runs a card payment by handing it to SumUpResponseActivity and reporting progress through
 * CardPayment's updatePaymentState. startPayment stores paymentData, launches that activity with
 * the transaction and its payment as intent extras, then publishes a processing state.
 * finishedSuccessfully and cancelled publish finished states built from the state passed in.
 */
package com.melreria.melreria.payment.card.sumup

import android.content.Intent
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.PaymentData
import com.melreria.melreria.sumup.SumUpConfigRepository
import com.melreria.melreria.sumup.SumUpResponseActivity
import org.threeten.bp.Instant

class SumUpPayment : CardPayment() {
    /**
     * isEnabled reads this, so SumUp is offered only when its config flag is set.
     */
    private val sumupRepository = SumUpConfigRepository(ConfigRepository.getInstance())

    override fun closeOpenPayments() {
    }

    override fun isAllowed(): Boolean {
        return true
    }

    override fun finishedSuccessfully(cardPaymentState: CardPaymentState) {
        // Only the transaction and the payment are carried over, so any paymentMessage on the
        // incoming state is dropped.
        updatePaymentState(
            CardPaymentState(
                cardPaymentState.transaction,
                cardPaymentState.transactionPayment,
                isSuccessful = true,
                isFinished = true
            )
        )
    }

    override fun cancelled(cardPaymentState: CardPaymentState) {
        updatePaymentState(
            CardPaymentState(
                cardPaymentState.transaction,
                cardPaymentState.transactionPayment,
                paymentMessage = cardPaymentState.paymentMessage,
                isFinished = true,
                isCancelled = true
            )
        )
    }

    override fun startPayment(paymentData: PaymentData, timeOfLastPayment: Instant?) {
        this.paymentData = paymentData
        val activity = paymentData.activity
        val myIntent = Intent(activity, SumUpResponseActivity::class.java)
        myIntent.putExtra("sumUp.Transaction", paymentData.transaction)
        myIntent.putExtra("sumUp.TransactionPayment", paymentData.transactionPayment)
        activity.startActivity(myIntent)
        // startActivity returns without waiting for the activity, so the processing state is
        // published right after the launch is requested.
        updatePaymentState(
            CardPaymentState(
                paymentData.transaction,
                paymentData.transactionPayment,
                isProcessing = true
            )
        )
    }

    override fun isEnabled(): Boolean {
        return sumupRepository.isSumUpEnabled
    }
}
