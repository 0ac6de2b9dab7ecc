/*
 * One denomination's stored quantity, with its country, face value and payment format.
 */
package com.rennetro.cashrecycler.task.system

class DenominationLevel(
    country: String,
    quantity: Int,
    denomination: Int,
    format: DenominationFormat
) {

    val country: String = country
    val quantity: Int = quantity
    val denomination: Int = denomination
    val format: DenominationFormat = format
}
