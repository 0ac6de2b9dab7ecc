/*
 * Gson target for a transaction lookup: a status code, an optional summary and the log entries.
 */
package com.rennetro.cashrecycler.cashgenics.task.transaction_info

import com.rennetro.cashrecycler.cashgenics.networking.NetworkStatus

class TransactionInfoResponse (
    val responseCode: NetworkStatus,
    val summary: TransactionSummary?,
    val responseLogList: List<TransactionLogList>
){}
