/*
 * Exposes each device operation as one blocking call. Every method builds a fresh task object from
 * the given connection info and the shared logger, runs its execute() at once and returns the
 * result, so this class keeps no state beyond the logger. The transaction id returned by
 * startPayment or startRefund is what transactionInfo takes to look up that same transaction.
 */
package com.rennetro.cashrecycler

import com.rennetro.cashrecycler.networking.NetworkStatus
import com.rennetro.cashrecycler.task.authentication.AuthToken
import com.rennetro.cashrecycler.task.authentication.Authenticate
import com.rennetro.cashrecycler.task.cancel_payment.CancelPayment
import com.rennetro.cashrecycler.task.close_session.CloseSession
import com.rennetro.cashrecycler.task.refund.StartRefund
import com.rennetro.cashrecycler.task.start_payment.StartPayment
import com.rennetro.cashrecycler.task.transaction_info.TransactionInfo
import com.rennetro.cashrecycler.task.transaction_info.TransactionInfoResponse

class CashGenicsOperations(private val logger: Logger) {

    /**
     * Returns the AuthToken that a ConnectionInfo can carry in its mutable authToken field.
     */
    fun authenticate(connectionInfo: ConnectionInfo): AuthToken = Authenticate(connectionInfo, logger).execute()

    fun startPayment(connectionInfo: ConnectionInfo, amount: Int): String =
        StartPayment(connectionInfo, amount, logger).execute()

    fun startRefund(connectionInfo: ConnectionInfo, amount: Int): String =
        StartRefund(connectionInfo, amount, logger).execute()

    fun transactionInfo(connectionInfo: ConnectionInfo, transactionId: String): TransactionInfoResponse =
        TransactionInfo(connectionInfo, transactionId, logger).execute()

    fun cancel(connectionInfo: ConnectionInfo): NetworkStatus = CancelPayment(connectionInfo, logger).execute()

    fun close(connectionInfo: ConnectionInfo): NetworkStatus = CloseSession(connectionInfo, logger).execute()
}
