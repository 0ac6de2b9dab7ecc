/*
 * Reports a transaction and its TSE status, both non-null. @Throws exposes the exception from
 * finished to Java callers as checked.
 */
package com.melreria.melreria.tse.listener

import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.status.TseTransactionStatus

interface TseServiceTransactionListener {
    /**
     * finished may throw.
     */
    @Throws(Exception::class)
    fun finished(transaction: Transaction, status: TseTransactionStatus)
}
