/*
 * Gson target for the system reply: the list of payment devices.
 */
package com.rennetro.cashrecycler.cashgenics.task.system

class SystemResponse (
    val paymentDevices: List<PaymentDevice>
){}
