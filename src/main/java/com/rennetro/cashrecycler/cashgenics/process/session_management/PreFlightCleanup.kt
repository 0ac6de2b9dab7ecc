/*
 * Runs a session cancellation before new work starts and turns its outcome into a go/no-go result.
 * It calls SessionManagement.cancelWithResult and logs the outcome. Only the two error types set
 * shouldProceed to false, and the insufficient-float flag passes through unchanged.
 */
package com.rennetro.cashrecycler.cashgenics.process.session_management

import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo
import com.rennetro.cashrecycler.util.CommandCollision

class PreFlightCleanup(
    private val sessionManagement: SessionManagement,
    private val logger: Logger
) {
    fun cleanup(info: ConnectionInfo): PreFlightResult {
        val result = sessionManagement.cancelWithResult(info)
        var shouldProceed = true
        when (result.eventType) {
            CancelOrCloseEventType.CANCELLED_AND_CLOSED,
            CancelOrCloseEventType.CLOSED -> {
                logger.log("[PreFlightCleanup] Pre-flight cleanup succeeded: ${result.eventType}")
                // Runs only after a cancel or close actually completed. ALREADY_CLOSED skips this
                // call.
                CommandCollision.handle()
            }
            CancelOrCloseEventType.ALREADY_CLOSED -> {
                logger.log("[PreFlightCleanup] Pre-flight: session already closed, no settle needed")
            }
            CancelOrCloseEventType.CANCELLATION_ERROR,
            CancelOrCloseEventType.CLOSE_ERROR -> {
                logger.log("[PreFlightCleanup] Pre-flight cleanup failed: ${result.eventType}")
                shouldProceed = false
            }
        }
        return PreFlightResult(
            shouldProceed = shouldProceed,
            insufficientFloatObserved = result.insufficientFloatObserved,
        )
    }
}
