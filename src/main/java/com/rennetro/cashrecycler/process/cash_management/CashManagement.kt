/*
 * Runs a payment or refund to its end by starting it on the device, then polling its transaction
 * info and reporting each step to a listener. Both public methods share one routine that differs
 * only in the start call, and the returned transaction id drives every poll. The whole loop blocks
 * the calling thread, and every event is delivered on that thread.
 */
package com.rennetro.cashrecycler.process.cash_management

import com.rennetro.cashrecycler.CashGenicsOperations
import com.rennetro.cashrecycler.ConnectionInfo
import com.rennetro.cashrecycler.Logger
import com.rennetro.cashrecycler.networking.NetworkStatus
import com.rennetro.cashrecycler.util.Sleeper

class CashManagement(private val operations: CashGenicsOperations, private val logger: Logger) {

    /**
     * Wait between polls in milliseconds. The wait also runs after the final poll, so a payment
     * that completes on the third poll returns only after three waits, about 6 s.
     */
    private val infoRequestPollSleepInMs: Long = 2000

    fun payment(connectionInfo: ConnectionInfo, amount: Int, listener: PaymentOrRefundListener) {
        paymentOrRefund(connectionInfo, amount, true, listener)
    }

    fun refund(connectionInfo: ConnectionInfo, amount: Int, listener: PaymentOrRefundListener) {
        paymentOrRefund(connectionInfo, amount, false, listener)
    }

    private fun paymentOrRefund(connectionInfo: ConnectionInfo, amount: Int, isPayment: Boolean, listener: PaymentOrRefundListener) {
        try {
            val transactionId: String

            if (isPayment) {
                logger.log("Starting payment for $amount")
                transactionId = operations.startPayment(connectionInfo, amount)
            }
            else {
                logger.log("Starting refund for $amount")
                transactionId = operations.startRefund(connectionInfo, amount)
            }

            logger.log("Payment/Refund transactionId: $transactionId")

            // Cleared only by the complete and cancel branches, and each of those ends the loop
            // after one more wait.
            var requestInfo = true

            // Poll the transaction info until it completes or has to be cancelled
            while (requestInfo) {
                logger.log("Requesting transaction info for transactionId: $transactionId")

                val transactionInfo = operations.transactionInfo(connectionInfo, transactionId)

                logger.log("Transaction info obtained", transactionInfo)

                // A SUCCESSFUL code with a null summary falls to the cancel branch, and so does
                // any other status.
                if (transactionInfo.responseCode == NetworkStatus.SUCCESSFUL && transactionInfo.summary != null) {
                    if(!transactionInfo.summary.complete) {
                        logger.log("Awaiting payment")
                        // Sent on every poll while the summary stays incomplete, so the listener
                        // can get many of these for one transaction.
                        listener.event(PaymentOrRefundEvent(PaymentOrRefundEventType.AWAITING_PAYMENT, transactionId, transactionInfo.summary))
                    }
                    else {
                        logger.log("Payment complete")
                        requestInfo = false
                        // The completion event, carrying the summary, is sent before the close
                        // request.
                        listener.event(PaymentOrRefundEvent(PaymentOrRefundEventType.PAYMENT_COMPLETE, transactionId, transactionInfo.summary))
                        listener.event(PaymentOrRefundEvent(PaymentOrRefundEventType.CLOSE_SESSION_REQUIRED))
                    }
                }
                else {
                    logger.log("Cancelling request, transaction summary is null")
                    requestInfo = false
                    listener.event(PaymentOrRefundEvent(PaymentOrRefundEventType.CANCEL_PAYMENT_REQUIRED))
                }

                Sleeper.sleep(infoRequestPollSleepInMs)
            }
        }
        catch (e: Exception) {
            // Catches an Exception from the start call, any poll or a listener callback, so the
            // caller gets CANCEL_PAYMENT_REQUIRED instead of a thrown exception.
            logger.log("Exception occurred during payment/refund", e)
            listener.event(PaymentOrRefundEvent(PaymentOrRefundEventType.CANCEL_PAYMENT_REQUIRED))
        }
    }

}
