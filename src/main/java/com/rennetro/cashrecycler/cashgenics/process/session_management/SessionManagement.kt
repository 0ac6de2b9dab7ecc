/*
 * Cancels or closes a cash-device session through CashGenicsOperations. cancelWithResult polls the
 * status every 2 s for up to 3 minutes and resends cancel while the session is busy. It hands off
 * to close once a completion event appears, the device reports no active session, or time runs
 * out. close retries the close command up to closeRetryCount times. It maps the result to a
 * CancelOrCloseEventType whose error kind depends on whether the session succeeded.
 */
package com.rennetro.cashrecycler.cashgenics.process.session_management

import com.rennetro.cashrecycler.cashgenics.CashGenicsOperations
import com.rennetro.cashrecycler.cashgenics.networking.NetworkStatus
import com.rennetro.cashrecycler.cashgenics.task.status.StatusEventType
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo
import com.rennetro.cashrecycler.util.CommandCollision
import com.rennetro.cashrecycler.util.Sleeper

class SessionManagement(
    private val operations: CashGenicsOperations,
    private val logger: Logger
) {
    /**
     * Total polling budget of 180,000 ms. Because count starts at 0 and the loop test is <=, polls
     * happen at 0, 2000, … 180000 ms, which is 91 polls before timing out.
     */
    private val cancellationWaitPeriodInMs = 3 * 60 * 1000L
    private val infoRequestPollSleepInMs = 2000L

    /**
     * Total close attempts, including the first. Starting at 5, close recurses with 4, 3, 2 and 1,
     * so it sends at most 5 close commands.
     */
    private val closeRetryCount = 5

    /**
     * Same as cancelWithResult but drops the insufficient-float flag.
     */
    fun cancel(info: ConnectionInfo): CancelOrCloseEventType {
        return cancelWithResult(info).eventType
    }

    /**
     * Cancels the session and returns the resulting close/cancel event
     * type together with whether [StatusEventType.INSUFFICIENT_FLOAT]
     * was observed while polling.
     */
    internal fun cancelWithResult(info: ConnectionInfo): CancelResult {
        logger.log("[SessionManagement.cancel] Starting cancellation")
        var insufficientFloatObserved = false

        var count = 0L

        while (count <= cancellationWaitPeriodInMs) {
            val events = operations.status(info).events
            // Only the newest event decides the branch. An empty list gives null, which falls to
            // the else branch and sends a cancel.
            val latestEvent = events.lastOrNull()
            val latestEventType = latestEvent?.type
            logger.log("[SessionManagement.cancel] Status: $latestEventType")

            // Latching flag: once set, never reset.
            if (!insufficientFloatObserved) {
                // Scans the whole list, not just the latest event, so an earlier
                // INSUFFICIENT_FLOAT in the same poll still sets the flag.
                if (events.any { it.type == StatusEventType.INSUFFICIENT_FLOAT }) {
                    insufficientFloatObserved = true
                    logger.log("[SessionManagement.cancel] Insufficient float observed during cancellation")
                }
            }

            when (latestEventType) {
                // The device is idle or has just started, so there is no session left to cancel or
                // close.
                StatusEventType.IDLE, StatusEventType.SYSTEM_STARTUP -> {
                    return cancelResult(CancelOrCloseEventType.ALREADY_CLOSED, insufficientFloatObserved)
                }

                StatusEventType.PAYMENT_COMPLETE,
                StatusEventType.REFILL_COMPLETE,
                StatusEventType.COLLECT_COMPLETE,
                StatusEventType.EMPTY_COMPLETE,
                StatusEventType.REFUND_COMPLETE,
                StatusEventType.CANCEL_COMPLETE,
                StatusEventType.STOP_COMPLETE,
                StatusEventType.STOP_CANCELLED -> {
                    // A finished operation still leaves the session open. close(false, …) maps
                    // success to CANCELLED_AND_CLOSED and failure to CANCELLATION_ERROR.
                    return cancelResult(close(false, info, closeRetryCount), insufficientFloatObserved)
                }

                StatusEventType.BILL_OUT_OF_SERVICE,
                StatusEventType.COIN_OUT_OF_SERVICE,
                StatusEventType.BILL_COIN_OUT_OF_SERVICE,
                StatusEventType.NEW_REFILL,
                StatusEventType.REFILL,
                StatusEventType.REFILL_PAID_IN,
                StatusEventType.NEW_COLLECT,
                StatusEventType.COLLECT,
                StatusEventType.NEW_EMPTY,
                StatusEventType.EMPTY -> {
                    // For these states the attempt ends at once, without sending cancel or close.
                    logger.log("[SessionManagement.cancel] Cannot cancel in state $latestEventType")
                    return cancelResult(CancelOrCloseEventType.CANCELLATION_ERROR, insufficientFloatObserved)
                }

                StatusEventType.CANCEL_PAYMENT -> {
                    // Already cancelling — keep polling
                }

                else -> {
                    logger.log("[SessionManagement.cancel] Cancelling...")
                    // Sent on every poll whose latest status matches no branch above, so cancel
                    // may repeat every 2 s until a deciding state appears.
                    val cancelResponse = operations.cancel(info)
                    logger.log("[SessionManagement.cancel] Cancel response: ${cancelResponse.name}")
                    CommandCollision.handle()

                    // With no active session there is nothing to cancel, so close at once. Any
                    // other response keeps polling.
                    if (cancelResponse == NetworkStatus.SESSION_NOT_ACTIVE) {
                        return cancelResult(close(false, info, closeRetryCount), insufficientFloatObserved)
                    }
                }
            }

            Sleeper.sleep(infoRequestPollSleepInMs)
            count += infoRequestPollSleepInMs
        }

        logger.log("[SessionManagement.cancel] Poll timed out after ${cancellationWaitPeriodInMs}ms")
        // After the full poll budget passes without a deciding state, a close is still attempted.
        return cancelResult(close(false, info, closeRetryCount), insufficientFloatObserved)
    }

    private fun cancelResult(type: CancelOrCloseEventType, insufficientFloatObserved: Boolean): CancelResult =
        CancelResult(type, insufficientFloatObserved)

    fun close(info: ConnectionInfo): CancelOrCloseEventType {
        // Used after a successful session. Success gives CLOSED, and running out of retries gives
        // CLOSE_ERROR.
        return close(true, info, closeRetryCount)
    }

    fun close(
        sessionSuccessful: Boolean,
        info: ConnectionInfo,
        retryCount: Int
    ): CancelOrCloseEventType {
        CommandCollision.handle()

        val unsuccessfulSessionEventType = if (sessionSuccessful) {
            CancelOrCloseEventType.CLOSE_ERROR
        } else {
            CancelOrCloseEventType.CANCELLATION_ERROR
        }

        logger.log("[SessionManagement.close] Starting Closing - session successful: $sessionSuccessful")
        val response = operations.close(info)
        logger.log("[SessionManagement.close] Closing response - ${response.name}")

        // Retry on any other response while retries remain
        if (response != NetworkStatus.SUCCESSFUL && response != NetworkStatus.SESSION_NOT_ACTIVE) {
            // Example with every response failing: calls run with retryCount 5, 4, 3, 2 and 1, and
            // at 1 the error type is returned. A retryCount of 1 or less still sends one close.
            if (retryCount > 1) {
                return close(sessionSuccessful, info, retryCount - 1)
            }
            return unsuccessfulSessionEventType
        }

        // SESSION_NOT_ACTIVE also ends here as success, since the session is already gone.
        return if (sessionSuccessful) {
            CancelOrCloseEventType.CLOSED
        } else {
            CancelOrCloseEventType.CANCELLED_AND_CLOSED
        }
    }
}
