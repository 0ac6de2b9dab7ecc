/*
 * Tightens the cancel rule of DefaultFabStrategy for card-terminal setups. The parent check must
 * always pass. A transaction that has a card payment can also be cancelled only on the calendar
 * day it happened, and only when the database holds app-specific data for its id.
 */
package com.melreria.melreria.transaction.detail.strategy

import com.melreria.melreria.db.DbPool
import com.melreria.melreria.invoice.print.CustomerInvoicePagesHolder
import com.melreria.melreria.transaction.detail.TransactionDetailActivity
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.repository.TransactionRepository

import java.util.Date

import org.joda.time.LocalDate

class ZvtFabStrategy(
    context: TransactionDetailActivity,
    transaction: Transaction,
    holder: CustomerInvoicePagesHolder
) : DefaultFabStrategy(context, transaction, holder) {

    override fun canCancel(): Boolean {
        val transactionPayments = transaction.transactionPayments
        val transactionTimestamp = transaction.transactionTimestamp
        // The Date constructor treats the timestamp as epoch milliseconds. LocalDate then converts
        // it to a date in the device's default time zone, the same zone LocalDate.now() uses.
        val transactionDate = Date(transactionTimestamp)
        val localDate = LocalDate(transactionDate)
        // For example, a card payment from yesterday gives false even when super allows it. A
        // cash-only transaction depends only on super.canCancel(), so the database is not queried
        // for it.
        return super.canCancel() && (!transactionPayments.hasCardPayment()
                || LocalDate.now().isEqual(localDate) && TransactionRepository.doesTransactionHaveSpecificAppData(
            DbPool.getReadableDatabase(), transaction.id
        ))
    }
}
