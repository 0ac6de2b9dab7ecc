/*
 * Wraps each cash-recycler request in one method that builds a new task object from the given
 * connection info, any extra argument and the shared logger, then returns whatever that task's
 * execute() yields. The logger is the only state held here, and it is shared by every task
 * created. Nothing in this class tracks a session or enforces an order of calls, so callers pass
 * the connection info and arguments on each call.
 */
package com.rennetro.cashrecycler.cashgenics

import com.rennetro.cashrecycler.cashgenics.task.authentication.Authenticate
import com.rennetro.cashrecycler.cashgenics.task.cancel_payment.CancelPayment
import com.rennetro.cashrecycler.cashgenics.task.close_session.CloseSession
import com.rennetro.cashrecycler.cashgenics.task.refund.StartRefund
import com.rennetro.cashrecycler.cashgenics.task.start_payment.StartPayment
import com.rennetro.cashrecycler.cashgenics.task.status.Status
import com.rennetro.cashrecycler.cashgenics.task.status.StatusResponse
import com.rennetro.cashrecycler.cashgenics.task.stop_payment.StopPayment
import com.rennetro.cashrecycler.cashgenics.task.system.System
import com.rennetro.cashrecycler.cashgenics.task.system.SystemResponse
import com.rennetro.cashrecycler.cashgenics.task.transaction_info.TransactionInfo
import com.rennetro.cashrecycler.cashgenics.task.transaction_info.TransactionInfoResponse
import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.networking.NetworkStatus
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.authentication.AuthToken
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo

/**
 * Holds no connection or token of its own, so the same instance can serve different ConnectionInfo
 * values from one call to the next.
 */
class CashGenicsOperations(private val logger: Logger) {

    /**
     * Kotlin does not check exceptions; this annotation makes Java callers declare or catch them,
     * and any failure from execute() reaches the caller unchanged.
     */
    @Throws(Exception::class, NetworkException::class)
    fun authenticate(connectionInfo: ConnectionInfo): AuthToken {
        return Authenticate(connectionInfo = connectionInfo, logger = logger).execute()
    }

    @Throws(Exception::class, NetworkException::class)
    fun startPayment(connectionInfo: ConnectionInfo, amount: Int): String {
        // The amount is passed on as given, with no range or sign check in this class.
        return StartPayment(connectionInfo = connectionInfo, amount = amount, logger = logger).execute()
    }

    @Throws(Exception::class, NetworkException::class)
    fun stopPayment(connectionInfo: ConnectionInfo): NetworkStatus {
        return StopPayment(connectionInfo = connectionInfo, logger = logger).execute()
    }

    @Throws(Exception::class, NetworkException::class)
    fun startRefund(connectionInfo: ConnectionInfo, amount: Int): String {
        return StartRefund(connectionInfo = connectionInfo, amount = amount, logger = logger).execute()
    }

    @Throws(Exception::class, NetworkException::class)
    fun transactionInfo(connectionInfo: ConnectionInfo, transactionId: String): TransactionInfoResponse {
        // The transactionId goes straight to the task, so an empty or unknown id is left for
        // TransactionInfo to handle.
        return TransactionInfo(connectionInfo = connectionInfo, transactionId = transactionId, logger = logger).execute()
    }

    @Throws(Exception::class, NetworkException::class)
    fun cancel(connectionInfo: ConnectionInfo): NetworkStatus {
        return CancelPayment(connectionInfo = connectionInfo, logger = logger).execute()
    }

    @Throws(Exception::class, NetworkException::class)
    fun close(connectionInfo: ConnectionInfo): NetworkStatus {
        return CloseSession(connectionInfo = connectionInfo, logger = logger).execute()
    }

    @Throws(Exception::class, NetworkException::class)
    fun status(connectionInfo: ConnectionInfo): StatusResponse {
        return Status(connectionInfo = connectionInfo, logger = logger).execute()
    }

    @Throws(Exception::class, NetworkException::class)
    fun system(connectionInfo: ConnectionInfo): SystemResponse {
        // The explicit import of the task's System takes precedence over the default
        // java.lang.System, so this name means the task class throughout this file.
        return System(connectionInfo = connectionInfo, logger = logger).execute()
    }

}
