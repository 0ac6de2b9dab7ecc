/*
 * Callback through which a refund process delivers its RefundProcessEvent values.
 */
package com.rennetro.cashrecycler.cashgenics.process.cash_management.refund

interface RefundProcessListener {
    fun event(event: RefundProcessEvent)
}
