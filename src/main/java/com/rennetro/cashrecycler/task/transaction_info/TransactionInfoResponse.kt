/*
 * Gson target for the transaction log response; Gson fills fields by JSON key name.
 */
package com.rennetro.cashrecycler.task.transaction_info

import com.rennetro.cashrecycler.networking.NetworkStatus

class TransactionInfoResponse(
    responseCode: NetworkStatus,
    summary: TransactionSummary?,
    responseLogList: List<TransactionLogList>
) {

    val responseCode: NetworkStatus = responseCode
    val summary: TransactionSummary? = summary
    val responseLogList: List<TransactionLogList> = responseLogList
}
