/*
 * Receives a float mismatch: both amounts, actual minus expected, and the needed correction type.
 */
package com.melreria.melreria.cash_recycler

import java.math.BigDecimal

interface CashRecyclerFloatDiscrepancyListener {

    fun cashRecyclerFloatDiscrepancy(expectedCashAmount: BigDecimal, actualCashAmount: BigDecimal, difference: BigDecimal, transactionTypeRequired: TransactionTypeRequired)

}
