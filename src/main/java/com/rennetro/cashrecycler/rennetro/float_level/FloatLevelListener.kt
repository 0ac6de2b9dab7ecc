/*
 * Callback that receives a set of float levels with the total cash in cents, or an error.
 */
package com.rennetro.cashrecycler.rennetro.float_level

interface FloatLevelListener {
    fun levels(levels: Set<FloatLevel>, totalCashValueInCents: Int)
    fun error()
}
