/*
 * Describes one payment device: denominations, connection flag and stored value.
 */
package com.rennetro.cashrecycler.cashgenics.task.system

class PaymentDevice (
    val denominations: List<Denomination>,
    val isConnected: Boolean,
    val storedValue: Int
){}
