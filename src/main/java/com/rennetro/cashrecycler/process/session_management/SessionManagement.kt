/*
 * Cancels or closes a cash recycler session through CashGenicsOperations and maps the result to a
 * CancelOrCloseEventType. cancel sends the cancel request. When a transaction id is given, it then
 * polls transaction info until the last log entry marks completion or the wait period runs out,
 * and closes with paymentSuccessful set to false. close reports success only when the close call
 * returns NetworkStatus.SUCCESSFUL, and the flag picks which success or error value comes back.
 * Exceptions from the operations reach the caller.
 */
package com.rennetro.cashrecycler.process.session_management

import com.rennetro.cashrecycler.CashGenicsOperations
import com.rennetro.cashrecycler.ConnectionInfo
import com.rennetro.cashrecycler.Logger
import com.rennetro.cashrecycler.networking.NetworkStatus
import com.rennetro.cashrecycler.util.Sleeper

public class SessionManagement (private val operations: CashGenicsOperations, private val logger: Logger) {

    private val cancellationWaitPeriodInMs = 180000L // 3 minutes
    /**
     * Poll interval. With the <= check below, a cancel that never completes polls 91 times and
     * sleeps about 182 seconds before giving up.
     */
    private val infoRequestPollSleepInMs = 2000L

    @Throws(Exception::class)
    fun cancel(info: ConnectionInfo, transactionId: String?) : CancelOrCloseEventType {
        logger.log("Starting Cancellation for transactionId: ${transactionId}")
        var cancelStatus = operations.cancel(info)

        logger.log("Cancel status - ${cancelStatus.name}")

        var totalTimeStamp = 0L;

        //Poll the transaction log until it reports completion or the wait period runs out
        if(transactionId != null ){
            do{
                val infoResponse = operations.transactionInfo(info, transactionId)
                if(infoResponse.responseLogList.isNotEmpty()){
                    logger.log("TransactionInfo Cancel status:",infoResponse)
                    // Only the newest log entry decides completion, and a short pause comes before
                    // the close.
                    if(infoResponse.responseLogList.last().isCompletion){
                        handleCommandCollision();
                        return close(false,info);
                    }
                }

                totalTimeStamp += infoRequestPollSleepInMs
                Sleeper.sleep(infoRequestPollSleepInMs)
            }

            while(totalTimeStamp <= cancellationWaitPeriodInMs)

            handleCommandCollision();
        }
        // With a null transactionId there is no polling and no pause, so close runs at once.
        return close(false,info)
    }

    /**
     * Fixed one-second pause before closing; any exception from the sleep is ignored.
     */
    private fun handleCommandCollision(){
        try{
            Sleeper.sleep(1000)
        }catch (t: Exception){}
    }

    @Throws(Exception::class)
    fun close(info: ConnectionInfo) : CancelOrCloseEventType {
        return close(true,info);
    }

    @Throws(Exception::class)
    fun close(paymentSuccessful: Boolean, info: ConnectionInfo) : CancelOrCloseEventType {
        val failedEvent = if(paymentSuccessful) CancelOrCloseEventType.CLOSE_ERROR else CancelOrCloseEventType.CANCELLATION_ERROR
        logger.log("Starting Closing - paymentSuccessful: ${paymentSuccessful}");
        val closeResponse = operations.close(info)
        logger.log("Closing response - ${closeResponse.name}")
        if(closeResponse == NetworkStatus.SUCCESSFUL){
            return if(paymentSuccessful) CancelOrCloseEventType.CLOSED else CancelOrCloseEventType.CANCELLED_AND_CLOSED
        }else{
            return failedEvent;
        }
    }
}
