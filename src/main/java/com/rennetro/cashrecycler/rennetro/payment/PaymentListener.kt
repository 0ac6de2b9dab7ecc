/*
 * Callback notified when a payment has been cancelled.
 */
package com.rennetro.cashrecycler.rennetro.payment

interface PaymentListener {
    fun cancelled()
}
