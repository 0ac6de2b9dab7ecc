/*
 * Pairs the count of each bill with a cash total. updateBill writes a count and returns a new
 * state whose total is recomputed as the sum of value times count.
 */
package com.melreria.melreria.cashperiod.cash_counting

import java.math.BigDecimal
import java.math.BigInteger

class CashCountingViewState (val billAmounts: MutableMap<Bill, BigInteger>,
                             val currentCash : BigDecimal) {
    fun updateBill(bill: Bill, amount: BigInteger) : CashCountingViewState {
        // Writes into the shared map, so the previous state instance sees the new count too.
        billAmounts[bill] = amount
        return CashCountingViewState(billAmounts, calculateCurrentCashAmount(billAmounts))
    }

    /**
     * Sums value times count, e.g. 3 of 0.50 and 2 of 1.00 give 3.50.
     */
    fun calculateCurrentCashAmount(): BigDecimal = billAmounts.map { (key, value) ->
        key.value.multiply(BigDecimal(value))
    }.fold(BigDecimal.ZERO) { acc, bigDecimal ->
        acc.add(bigDecimal)
    }

    private fun calculateCurrentCashAmount(amounts: Map<Bill, BigInteger>): BigDecimal {
        return amounts.map { (key, value) ->
            key.value.multiply(BigDecimal(value))
        }.fold(BigDecimal.ZERO) { acc, bigDecimal ->
            acc.add(bigDecimal)
        }
    }
}
