/*
 * Computes turnover on a clone of the transaction. Voucher sales, voucher redemptions and credit
 * redemptions count as zero, and every other item counts its totalGrossPrice.
 */
package com.melreria.melreria.transaction.model

import com.melreria.melreria.transaction.model.data.transaction.Transaction
import java.math.BigDecimal

object TransactionTurnoverCalculation {
    @JvmStatic
    fun setTurnoverValues(transaction: Transaction): Transaction {
        val transactionClone = transaction.clone()
        var turnover = BigDecimal.ZERO

        // Each item's turnover is set, then summed: a 20 item plus a 50 voucher sale gives a total
        // of 20.
        for (item in transactionClone.transactionItemsById.values) {
            if (item.isVoucherSaleType) {
                item.turnover = BigDecimal.ZERO
            } else if (item.isVoucherRedemption || item.isCreditRedemption) {
                item.turnover = BigDecimal.ZERO
            } else {
                item.turnover = item.totalGrossPrice
            }

            turnover = turnover.add(item.turnover)
        }

        transactionClone.apply {
            this.turnover = turnover
        }

        return transactionClone
    }
}
