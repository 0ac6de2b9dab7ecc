/*
 * A CardPayment that reports itself as neither allowed nor enabled, and whose start, finish,
 * cancel and close hooks have empty bodies, so none of its own overrides ever calls
 * updatePaymentState.
 */
package com.melreria.melreria.payment.card.empty

import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.PaymentData

import org.threeten.bp.Instant

class EmptyCardPaymentImplementation : CardPayment() {
    override fun isAllowed(): Boolean = false
    override fun isEnabled(): Boolean = false
    override fun startPayment(paymentData: PaymentData, timeOfLastPayment: Instant?) {
    }

    override fun finishedSuccessfully(cardPaymentState: CardPaymentState) {
    }

    override fun cancelled(cardPaymentState: CardPaymentState) {
    }

    override fun closeOpenPayments() {
    }

}
