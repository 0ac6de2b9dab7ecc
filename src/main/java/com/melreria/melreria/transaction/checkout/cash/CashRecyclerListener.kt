/*
 * Receives the outcome: a failure exception, or transaction id, amount given and change returned.
 */
package com.melreria.melreria.transaction.checkout.cash

import java.math.BigDecimal

interface CashRecyclerListener {
    fun errorNotFinished(failure: CashRecyclerOperationFailedException)
    fun successfullyFinished(transactionId: String, amountGiven: BigDecimal, changeReturned: BigDecimal)
}
