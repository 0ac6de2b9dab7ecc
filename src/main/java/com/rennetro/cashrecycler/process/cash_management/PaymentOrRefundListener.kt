/*
 * Receives each event synchronously, in order, from the payment or refund loop.
 */
package com.rennetro.cashrecycler.process.cash_management

interface PaymentOrRefundListener {
    fun event(event: PaymentOrRefundEvent)
}
