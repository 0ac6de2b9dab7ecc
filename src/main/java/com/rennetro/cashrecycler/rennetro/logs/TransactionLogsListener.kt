/*
 * Callback that delivers an optional transaction summary with a list of log lists, or signals an
 * error without data.
 */
package com.rennetro.cashrecycler.rennetro.logs

import com.rennetro.cashrecycler.cashgenics.task.transaction_info.TransactionLogList
import com.rennetro.cashrecycler.cashgenics.task.transaction_info.TransactionSummary

interface TransactionLogsListener {
    fun transactionLogs(summary: TransactionSummary?, responseLogList: List<TransactionLogList>)
    fun error()
}
