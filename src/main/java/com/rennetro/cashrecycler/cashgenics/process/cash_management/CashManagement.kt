/*
 * Runs a payment or a refund on the cash device through the injected operations and reports
 * progress to a listener instead of returning a result. Each public method starts the operation,
 * then polls status, waiting infoRequestPollSleepInMs through Sleeper between polls. Only the last
 * status event of each response is mapped to a listener event, and a terminal status type ends the
 * loop. Any exception ends the loop too; the catch block maps it to a CANCEL_REQUIRED or ERROR
 * event. Each call keeps its own mostRecentEvent, which carries a reason forward and supplies
 * amounts when an exception is reported.
 */
package com.rennetro.cashrecycler.cashgenics.process.cash_management

import com.rennetro.cashrecycler.cashgenics.CashGenicsOperations
import com.rennetro.cashrecycler.cashgenics.networking.NetworkErrorStatus
import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.process.cash_management.payment.PaymentProcessEvent
import com.rennetro.cashrecycler.cashgenics.process.cash_management.payment.PaymentProcessEventType
import com.rennetro.cashrecycler.cashgenics.process.cash_management.payment.PaymentProcessEventTypeReason
import com.rennetro.cashrecycler.cashgenics.process.cash_management.payment.PaymentProcessListener
import com.rennetro.cashrecycler.cashgenics.process.cash_management.refund.RefundProcessEvent
import com.rennetro.cashrecycler.cashgenics.process.cash_management.refund.RefundProcessEventType
import com.rennetro.cashrecycler.cashgenics.process.cash_management.refund.RefundProcessEventTypeReason
import com.rennetro.cashrecycler.cashgenics.process.cash_management.refund.RefundProcessListener
import com.rennetro.cashrecycler.cashgenics.task.status.StatusEvent
import com.rennetro.cashrecycler.cashgenics.task.status.StatusEventType
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo
import com.rennetro.cashrecycler.util.Sleeper
import com.rennetro.cashrecycler.util.toLog
import kotlin.math.max

/**
 * Holds no state between calls apart from the injected operations and logger, so every payment or
 * refund call starts with a fresh mostRecentEvent and polling flag.
 */
class CashManagement(
    private val operations: CashGenicsOperations,
    private val logger: Logger,
) {
    /** Delay between two status requests **/
    private val infoRequestPollSleepInMs = 1000L

    /**
     * Maps the status transaction into the positional PaymentProcessEvent arguments, deriving two
     * amounts. The owed amount is requestAmount minus cashIn, floored at 0. The returned amount
     * is, by default, cashIn minus requestAmount, floored at 0. With refundPaidInAmount it is the
     * whole cashIn. For example, request 1000 with cashIn 1500 gives owed 0 and returned 500, or
     * 1500 with the flag. Request 1000 with cashIn 400 gives owed 600 and returned 0, or 400 with
     * the flag.
     */
    private fun paymentProcessEventFromStatusEvent(
        statusEvent: StatusEvent,
        paymentProcessEventType: PaymentProcessEventType,
        paymentProcessEventTypeReason: PaymentProcessEventTypeReason? = null,
        refundPaidInAmount: Boolean = false,
        ): PaymentProcessEvent {
        return PaymentProcessEvent(
            paymentProcessEventType,
            paymentProcessEventTypeReason,
            statusEvent.transaction.transactionId,
            statusEvent.transaction.requestAmount,
            statusEvent.transaction.cashIn,
            max(0, statusEvent.transaction.requestAmount - statusEvent.transaction.cashIn),
            if (refundPaidInAmount) statusEvent.transaction.cashIn else max(0, statusEvent.transaction.cashIn - statusEvent.transaction.requestAmount),
            statusEvent.transaction.cashOut,
            0,
        )
    }

    /**
     * Runs the entire Cash Acceptor Module or Payment process
     * Requested payment amount is the amount to be collected
     * @param listener notifies with the latest PaymentProcessEvent after each Task Status event
     * Errors are reported to the listener as PaymentProcessEvents instead of being thrown
     */
    @Throws(Exception::class)
    fun payment(
        connectionInfo: ConnectionInfo,
        amount: Int,
        listener: PaymentProcessListener
        ) {

        // Holds the last event stored for this call, so that STOPPING_PAYMENT, STOP_COMPLETE and
        // the catch block can reuse its reason or amounts. It stays null if startPayment throws or
        // no stored event was reached.
        var mostRecentEvent: PaymentProcessEvent? = null
        // Loop flag, cleared only by the terminal branches below: PAYMENT_COMPLETE, the cancel
        // types, STOP_COMPLETE and the payout failure types.
        var pollingBool = true

        try {
            logger.log("[CashManagement.payment] Starting payment for $amount")

            // A failure here skips the loop entirely and goes to the catch block with
            // mostRecentEvent still null. The returned id is used only in log lines; status
            // polling is not keyed on it.
            var transactionId = operations.startPayment(connectionInfo, amount)
            logger.log("[CashManagement.payment] Payment transactionId: $transactionId", null)

            while (pollingBool) {
                logger.log("[CashManagement.payment] Requesting payment status for transactionId: $transactionId")
                // Each poll asks for the whole current status. An exception from this call, from
                // the listener or from stopPayment leaves the loop through the catch block.
                val statusResponse = operations.status(connectionInfo)
                logger.log("[CashManagement.payment] Payment status obtained", statusResponse.toLog())

                // Extract the last StatusEvent
                val lastEvent = statusResponse.events.last()
                // last() throws NoSuchElementException on an empty events list. That exception is
                // not a NetworkException, so it ends as a CANCEL_REQUIRED event from the final
                // else branch.
                logger.log("[CashManagement.payment] Payment Event", lastEvent.toLog())

                // Status events are matched by their StatusEventType; the most recent event is
                // only updated once the listener has been notified
                when (lastEvent.type) {
                    // The listener hears STOPPING_PAYMENT with HARDWARE_OUT_OF_SERVICE before the
                    // stop request is sent. Storing that event lets later STOPPING_PAYMENT and
                    // STOP_COMPLETE events inherit the reason. The flag stays set, and each poll
                    // that again ends on one of these types sends stopPayment again.
                    StatusEventType.BILL_OUT_OF_SERVICE, StatusEventType.COIN_OUT_OF_SERVICE, StatusEventType.BILL_COIN_OUT_OF_SERVICE -> {
                        val event = paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.STOPPING_PAYMENT, PaymentProcessEventTypeReason.HARDWARE_OUT_OF_SERVICE)
                        listener.event(event)
                        mostRecentEvent = event
                        logger.log("[CashManagement.stopPayment] Stopping payment for transactionId: $transactionId")
                        // Polling continues after the stop request, so its outcome is only seen
                        // through later status events such as STOPPING_PAYMENT or STOP_COMPLETE.
                        val stopPaymentResponse = operations.stopPayment(connectionInfo)
                        logger.log("[CashManagement.stopPayment] Stopping payment response", stopPaymentResponse.toLog())
                    }
                    // These three in-progress types all map to WAITING, with owed and returned
                    // amounts recomputed from the current cashIn.
                    StatusEventType.WAITING, StatusEventType.PAY_IN_STARTED, StatusEventType.PAYMENT -> {
                        val event = paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.WAITING)
                        listener.event(event)
                        mostRecentEvent = event
                    }
                    // Reported as WAITING but not stored. A later STOPPING_PAYMENT or
                    // STOP_COMPLETE therefore takes its reason from the event stored before this
                    // one.
                    StatusEventType.PAY_IN_COMPLETE -> {
                        listener.event(paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.WAITING))
                    }
                    // Change is being dispensed. The returned amount here is the overpayment,
                    // cashIn minus requestAmount floored at 0, and the cashOut argument shows how
                    // much has gone out so far.
                    StatusEventType.CHANGE -> {
                        val event = paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.PAYING_CHANGE)
                        listener.event(event)
                        mostRecentEvent = event
                    }
                    // Sends two events for one status. A WAITING event goes first with the final
                    // amounts, then CLOSE_SESSION_REQUIRED, and only the second one is stored.
                    // Polling then ends.
                    StatusEventType.PAYMENT_COMPLETE -> {
                        listener.event(paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.WAITING))
                        val event = paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.CLOSE_SESSION_REQUIRED)
                        listener.event(event)
                        mostRecentEvent = event
                        pollingBool = false
                    }
                    // Ends polling without calling the listener, so the last event the caller saw
                    // is whatever was sent before the cancel.
                    StatusEventType.CANCEL_PAYMENT, StatusEventType.CANCEL_COMPLETE -> {
                        pollingBool = false
                    }
                    StatusEventType.STOPPING_PAYMENT -> {
                        // Carries the reason over from the previous stored event. For example,
                        // after the out-of-service types this is HARDWARE_OUT_OF_SERVICE; with no
                        // prior event it is null.
                        val paymentProcessEventTypeReason = mostRecentEvent?.eventTypeReason
                        // The status event's current amounts are combined with the carried reason,
                        // and the result becomes the new stored event. A STOP_COMPLETE that
                        // follows will therefore inherit the same reason again.
                        val event = paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.STOPPING_PAYMENT, paymentProcessEventTypeReason)
                        listener.event(event)
                        mostRecentEvent = event
                    }
                    // A completed stop closes the session with the reason carried over.
                    // refundPaidInAmount is true, so the returned amount is the entire cashIn. For
                    // example, request 1000 with 400 inserted reports 400 to return rather than 0.
                    StatusEventType.STOP_COMPLETE -> {
                        val paymentProcessEventTypeReason = mostRecentEvent?.eventTypeReason
                        val event = paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.CLOSE_SESSION_REQUIRED, paymentProcessEventTypeReason, true)
                        listener.event(event)
                        mostRecentEvent = event
                        pollingBool = false
                    }
                    StatusEventType.INSUFFICIENT_FLOAT, StatusEventType.PAYOUT_ERROR -> {
                        // INSUFFICIENT_FLOAT and PAYOUT_ERROR share one mapping: CANCEL_REQUIRED
                        // with reason PAYOUT_ERROR, and the returned amount set to the whole
                        // cashIn.
                        val event = paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.CANCEL_REQUIRED, PaymentProcessEventTypeReason.PAYOUT_ERROR, true)
                        listener.event(event)
                        mostRecentEvent = event
                        pollingBool = false
                    }
                    StatusEventType.PAYOUT_FAILED -> {
                        // Unlike the branch above, the refund flag is not set, so the returned
                        // amount is only the overpayment. For example, request 1000 with cashIn
                        // 1200 reports 200, not 1200.
                        val event = paymentProcessEventFromStatusEvent(lastEvent, PaymentProcessEventType.CANCEL_REQUIRED, PaymentProcessEventTypeReason.PAYOUT_ERROR)
                        listener.event(event)
                        mostRecentEvent = event
                        pollingBool = false
                    }
                    // Any other type sends nothing and keeps polling.
                    else -> {}
                }
                // Sleeps only when another poll follows. There is no attempt limit, so the loop
                // ends only on a terminal status or an exception.
                if (pollingBool) { Sleeper.sleep(infoRequestPollSleepInMs) }
            }
        } catch (exception: Exception) {
            // Every exception from the try block is caught here, including one thrown by the
            // listener itself. In that case the same listener then receives the error event.
            // Nothing is rethrown, although an exception thrown from this block would still
            // escape.
            logger.log("[CashManagement.payment] Exception occurred during payment", exception.toLog())
            // When an event was already stored, copy reuses it with the new type and reason, so
            // the amounts already reported stay in the final event. Otherwise a new event is built
            // from only the type and reason.
            if (exception is NetworkException) {
                when (exception.networkStatus) {
                    NetworkErrorStatus.OUT_OF_SERVICE -> {
                        // The device reported being out of service at the network level. This ends
                        // the call as CANCEL_REQUIRED with HARDWARE_OUT_OF_SERVICE.
                        mostRecentEvent = mostRecentEvent?.copy(PaymentProcessEventType.CANCEL_REQUIRED, PaymentProcessEventTypeReason.HARDWARE_OUT_OF_SERVICE) ?: PaymentProcessEvent(
                            PaymentProcessEventType.CANCEL_REQUIRED,
                            PaymentProcessEventTypeReason.HARDWARE_OUT_OF_SERVICE,
                        )
                        listener.event(mostRecentEvent)
                    }
                    // SESSION_ALREADY_ACTIVE and SESSION_NOT_CLOSED in the next branch give the
                    // same result, CANCEL_REQUIRED with HARDWARE_IN_USE.
                    NetworkErrorStatus.SESSION_ALREADY_ACTIVE -> {
                        mostRecentEvent = mostRecentEvent?.copy(PaymentProcessEventType.CANCEL_REQUIRED, PaymentProcessEventTypeReason.HARDWARE_IN_USE) ?: PaymentProcessEvent(
                            PaymentProcessEventType.CANCEL_REQUIRED,
                            PaymentProcessEventTypeReason.HARDWARE_IN_USE,
                        )
                        listener.event(mostRecentEvent)
                    }
                    NetworkErrorStatus.SESSION_NOT_CLOSED -> {
                        mostRecentEvent = mostRecentEvent?.copy(PaymentProcessEventType.CANCEL_REQUIRED, PaymentProcessEventTypeReason.HARDWARE_IN_USE) ?: PaymentProcessEvent(
                            PaymentProcessEventType.CANCEL_REQUIRED,
                            PaymentProcessEventTypeReason.HARDWARE_IN_USE,
                        )
                        listener.event(mostRecentEvent)
                    }
                    // These statuses become CANCEL_REQUIRED with no new reason argument. copy
                    // passes only the type here, and the fallback event is built from the type
                    // alone.
                    NetworkErrorStatus.UNKNOWN,
                    NetworkErrorStatus.INVALID_REQUEST -> {
                        mostRecentEvent = mostRecentEvent?.copy(PaymentProcessEventType.CANCEL_REQUIRED) ?: PaymentProcessEvent(
                            PaymentProcessEventType.CANCEL_REQUIRED,
                        )
                        listener.event(mostRecentEvent)
                    }
                    NetworkErrorStatus.SESSION_NOT_ACTIVE -> {
                        // SESSION_NOT_ACTIVE, ADMIN_MODE_ACTIVE and INVALID_AMOUNT are reported
                        // with type ERROR rather than CANCEL_REQUIRED.
                        mostRecentEvent = mostRecentEvent?.copy(PaymentProcessEventType.ERROR) ?: PaymentProcessEvent(
                            PaymentProcessEventType.ERROR,
                        )
                        listener.event(mostRecentEvent)
                    }
                    NetworkErrorStatus.ADMIN_MODE_ACTIVE -> {
                        mostRecentEvent = mostRecentEvent?.copy(PaymentProcessEventType.ERROR, PaymentProcessEventTypeReason.ADMIN_MODE_ACTIVE) ?: PaymentProcessEvent(
                            PaymentProcessEventType.ERROR,
                            PaymentProcessEventTypeReason.ADMIN_MODE_ACTIVE,
                        )
                        listener.event(mostRecentEvent)
                    }
                    NetworkErrorStatus.INVALID_AMOUNT -> {
                        mostRecentEvent = mostRecentEvent?.copy(PaymentProcessEventType.ERROR, PaymentProcessEventTypeReason.INVALID_AMOUNT) ?: PaymentProcessEvent(
                            PaymentProcessEventType.ERROR,
                            PaymentProcessEventTypeReason.INVALID_AMOUNT,
                        )
                        listener.event(mostRecentEvent)
                    }
                    else -> {}
                }
            } else {
                // A NetworkException whose status matches none of the branches above reaches the
                // empty else, and the listener is not called. Every other exception type lands
                // here as CANCEL_REQUIRED.
                mostRecentEvent = mostRecentEvent?.copy(PaymentProcessEventType.CANCEL_REQUIRED) ?: PaymentProcessEvent(
                    PaymentProcessEventType.CANCEL_REQUIRED,
                )
                listener.event(mostRecentEvent)
            }
        }
    }

    /**
     * Builds a refund event. refundRemaining is requestAmount minus cashOut, floored at zero. For
     * example, request 2000 with 1500 dispensed gives 500, and over-dispensing gives 0.
     */
    private fun refundProcessEventFromStatusEvent(
        statusEvent: StatusEvent,
        refundProcessEventType: RefundProcessEventType,
        ): RefundProcessEvent {
        // Unlike the payment mapping, this passes no reason argument, so every event built from a
        // status leaves the reason at the constructor default.
        return RefundProcessEvent(
            refundProcessEventType,
            transactionId = statusEvent.transaction.transactionId,
            refundDue = statusEvent.transaction.requestAmount,
            refundPaidOut = statusEvent.transaction.cashOut,
            refundRemaining = max(0, statusEvent.transaction.requestAmount - statusEvent.transaction.cashOut),
        )
    }

    /**
     * Dispenses Refund
     * @param listener notifies with the latest RefundProcessEvent after each Task Status event
     * Errors are reported to the listener as RefundProcessEvents instead of being thrown
     */
    @Throws(Exception::class)
    fun refund(
        connectionInfo: ConnectionInfo,
        amount: Int,
        listener: RefundProcessListener
        ) {

        // Holds the last event sent, which the catch block reuses for its amounts. Every refund
        // branch that notifies the listener also stores the event, so this always matches the last
        // callback from the loop.
        var mostRecentEvent: RefundProcessEvent? = null
        var pollingBool = true

        try {
            logger.log("[CashManagement.refund] Starting refund for $amount")
            // This block has no out-of-service branch and sends no stop request. Out-of-service
            // status types fall to the else branch and polling simply continues.
            val transactionId = operations.startRefund(connectionInfo, amount)
            logger.log("[CashManagement.refund] Refund transactionId: $transactionId", null)

            // Same polling shape as payment. It ends only on REFUND_COMPLETE, a cancel type,
            // PAYOUT_FAILED, PAYOUT_ERROR or an exception.
            while (pollingBool) {
                logger.log("[CashManagement.refund] Requesting refund status for transactionId: $transactionId")
                val statusResponse = operations.status(connectionInfo)
                logger.log("[CashManagement.refund] Refund status obtained", statusResponse.toLog())

                // Extract the last StatusEvent
                val lastEvent = statusResponse.events.last()
                logger.log("[CashManagement.refund] Refund Event", lastEvent.toLog())

                // Status events are matched by their StatusEventType
                when (lastEvent.type) {
                    // Refund progress is reported with refundRemaining recomputed on each poll.
                    // For example, 2000 requested with 1500 dispensed so far reports 500.
                    StatusEventType.WAITING -> {
                        mostRecentEvent = refundProcessEventFromStatusEvent(lastEvent, RefundProcessEventType.WAITING)
                        listener.event(mostRecentEvent)
                    }
                    // An in-progress refund status is reported as WAITING, the same as the idle
                    // status above.
                    StatusEventType.REFUND -> {
                        mostRecentEvent = refundProcessEventFromStatusEvent(lastEvent, RefundProcessEventType.WAITING)
                        listener.event(mostRecentEvent)
                    }
                    // The only branch that reports COMPLETE. refundRemaining is 0 here once
                    // cashOut has reached the requested amount.
                    StatusEventType.REFUND_COMPLETE -> {
                        mostRecentEvent = refundProcessEventFromStatusEvent(lastEvent, RefundProcessEventType.COMPLETE)
                        listener.event(mostRecentEvent)
                        pollingBool = false
                    }
                    // Stops polling silently; the listener keeps whatever event it last received.
                    StatusEventType.CANCEL_PAYMENT, StatusEventType.CANCEL_COMPLETE -> {
                        pollingBool = false
                    }
                    // The refund is abandoned as CANCEL_REQUIRED with the amounts dispensed so
                    // far. The caller must use refundPaidOut and refundRemaining to see what is
                    // still owed.
                    StatusEventType.PAYOUT_FAILED -> {
                        mostRecentEvent = refundProcessEventFromStatusEvent(lastEvent, RefundProcessEventType.CANCEL_REQUIRED)
                        listener.event(mostRecentEvent)
                        pollingBool = false
                    }
                    // Handled the same as PAYOUT_FAILED. The payment flow, by contrast, also
                    // matches INSUFFICIENT_FLOAT, which here falls to the else branch.
                    StatusEventType.PAYOUT_ERROR -> {
                        mostRecentEvent = refundProcessEventFromStatusEvent(lastEvent, RefundProcessEventType.CANCEL_REQUIRED)
                        listener.event(mostRecentEvent)
                        pollingBool = false
                    }
                    else -> {}
                }
                // Sleeps only when another poll follows. There is no attempt limit, so the loop
                // ends only on a terminal status or an exception.
                if (pollingBool) { Sleeper.sleep(infoRequestPollSleepInMs) }
            }
        } catch (exception: Exception) {
            // Mirrors the payment catch block. It maps network error statuses to
            // RefundProcessEventType values and reuses the stored event's amounts through copy
            // when one exists.
            logger.log("[CashManagement.refund] Exception occurred during refund", exception.toLog())
            if (exception is NetworkException) {
                when (exception.networkStatus) {
                    // If startRefund failed, no event is stored yet, so the listener gets an event
                    // carrying only the type and reason.
                    NetworkErrorStatus.OUT_OF_SERVICE -> {
                        mostRecentEvent = mostRecentEvent?.copy(RefundProcessEventType.CANCEL_REQUIRED, RefundProcessEventTypeReason.HARDWARE_OUT_OF_SERVICE) ?: RefundProcessEvent(
                            RefundProcessEventType.CANCEL_REQUIRED,
                            RefundProcessEventTypeReason.HARDWARE_OUT_OF_SERVICE,
                        )
                        listener.event(mostRecentEvent)
                    }
                    // Both session conflict statuses, this one and SESSION_NOT_CLOSED below, are
                    // reported as HARDWARE_IN_USE.
                    NetworkErrorStatus.SESSION_ALREADY_ACTIVE -> {
                        mostRecentEvent = mostRecentEvent?.copy(RefundProcessEventType.CANCEL_REQUIRED, RefundProcessEventTypeReason.HARDWARE_IN_USE) ?: RefundProcessEvent(
                            RefundProcessEventType.CANCEL_REQUIRED,
                            RefundProcessEventTypeReason.HARDWARE_IN_USE,
                        )
                        listener.event(mostRecentEvent)
                    }
                    NetworkErrorStatus.SESSION_NOT_CLOSED -> {
                        mostRecentEvent = mostRecentEvent?.copy(RefundProcessEventType.CANCEL_REQUIRED, RefundProcessEventTypeReason.HARDWARE_IN_USE) ?: RefundProcessEvent(
                            RefundProcessEventType.CANCEL_REQUIRED,
                            RefundProcessEventTypeReason.HARDWARE_IN_USE,
                        )
                        listener.event(mostRecentEvent)
                    }
                    // No reason argument is passed for these two statuses, only the
                    // CANCEL_REQUIRED type.
                    NetworkErrorStatus.UNKNOWN,
                    NetworkErrorStatus.INVALID_REQUEST -> {
                        mostRecentEvent = mostRecentEvent?.copy(RefundProcessEventType.CANCEL_REQUIRED) ?: RefundProcessEvent(
                            RefundProcessEventType.CANCEL_REQUIRED,
                        )
                        listener.event(mostRecentEvent)
                    }
                    // SESSION_NOT_ACTIVE, ADMIN_MODE_ACTIVE and INVALID_AMOUNT end as ERROR
                    // instead of CANCEL_REQUIRED, the same split as in payment.
                    NetworkErrorStatus.SESSION_NOT_ACTIVE -> {
                        mostRecentEvent = mostRecentEvent?.copy(RefundProcessEventType.ERROR) ?: RefundProcessEvent(
                            RefundProcessEventType.ERROR,
                        )
                        listener.event(mostRecentEvent)
                    }
                    NetworkErrorStatus.ADMIN_MODE_ACTIVE -> {
                        mostRecentEvent = mostRecentEvent?.copy(RefundProcessEventType.ERROR, RefundProcessEventTypeReason.ADMIN_MODE_ACTIVE) ?: RefundProcessEvent(
                            RefundProcessEventType.ERROR,
                            RefundProcessEventTypeReason.ADMIN_MODE_ACTIVE,
                        )
                        listener.event(mostRecentEvent)
                    }
                    NetworkErrorStatus.INVALID_AMOUNT -> {
                        mostRecentEvent = mostRecentEvent?.copy(RefundProcessEventType.ERROR, RefundProcessEventTypeReason.INVALID_AMOUNT) ?: RefundProcessEvent(
                            RefundProcessEventType.ERROR,
                            RefundProcessEventTypeReason.INVALID_AMOUNT,
                        )
                        listener.event(mostRecentEvent)
                    }
                    else -> {}
                }
            } else {
                // Covers every non-network exception, including last() on an empty events list and
                // exceptions thrown by the listener during polling.
                mostRecentEvent = mostRecentEvent?.copy(RefundProcessEventType.CANCEL_REQUIRED) ?: RefundProcessEvent(
                    RefundProcessEventType.CANCEL_REQUIRED,
                )
                listener.event(mostRecentEvent)
            }
        }
    }
}
