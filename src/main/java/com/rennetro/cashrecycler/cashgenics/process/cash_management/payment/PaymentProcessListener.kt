/*
 * Callback through which PaymentProcessEvent updates reach the caller.
 */
package com.rennetro.cashrecycler.cashgenics.process.cash_management.payment

interface PaymentProcessListener {
    fun event(event: PaymentProcessEvent)
}
