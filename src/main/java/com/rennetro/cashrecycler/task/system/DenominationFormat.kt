/*
 * Payment format of a denomination, set by System from the device's paymentType.
 */
package com.rennetro.cashrecycler.task.system

enum class DenominationFormat {
    BILL, CASH
}
