/*
 * Callback interface with a single notification for a cancelled payment.
 */
package com.rennetro.cashrecycler

interface PaymentListener {
    fun cancelled()
}
