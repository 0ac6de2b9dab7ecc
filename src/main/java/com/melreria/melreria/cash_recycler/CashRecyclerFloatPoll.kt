/*
 * Polls for a cash float discrepancy on a Timer every five minutes and passes the first one found
 * to a weakly held listener, after which polling stops. start replaces any earlier timer and picks
 * a zero or five-minute first delay from a one-shot flag set by immediateCheckRequired. Each tick
 * aborts if stop has cleared the listener or timer, or if the listener was collected. The check
 * also receives shouldAbortProcess so it can consult the same condition. The companion keeps the
 * instance set by initialize, and getInstance throws if called before initialize.
 */
package com.melreria.melreria.cash_recycler

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class CashRecyclerFloatPoll constructor(private val cashRecyclerFloatDiscrepancyCheck : CashRecyclerFloatDiscrepancyCheck,
                                        private val applicationState: ApplicationState,
                                        private val logglyLogger: LogglyLogger,
                                        private val crashlyticsLogger: Logger){

    /**
     * Held weakly so the poll does not keep the listener alive; once it is collected, the next
     * tick aborts.
     */
    var listener: WeakReference<CashRecyclerFloatDiscrepancyListener>? = null
    var timer: Timer? = null

    /**
     * One-shot flag, consumed and reset by the next start call.
     */
    private var immediateCheckRequired = false

    fun start(listener: CashRecyclerFloatDiscrepancyListener) {
        // Cancels any previous timer so only one schedule runs at a time.
        stop()

        timer = Timer()

        // With the flag set, the first run is at 0 ms and then every 300000 ms; otherwise the
        // first run is also at 300000 ms.
        val initialTime = if (immediateCheckRequired) { 0L } else { 5L }
        immediateCheckRequired = false

        try {
            this.listener = WeakReference(listener)

            timer?.schedule(work(), TimeUnit.MINUTES.toMillis(initialTime), TimeUnit.MINUTES.toMillis(5))
        }
        catch (e: Exception) {
            crashlyticsLogger.report(e)
        }
    }

    fun immediateCheckRequired() {
        immediateCheckRequired = true
    }

    fun stop() {
        listener = null
        timer?.cancel()
        timer = null
    }

    internal fun shouldAbortProcess(): Boolean {
        // True once stop has run (listener or timer null) or the listener has been garbage
        // collected.
        return listener == null || listener?.get() == null || timer == null
    }

    /**
     * A fresh task is built on each start because a java.util.TimerTask cannot be scheduled twice.
     */
    private fun work() = object : TimerTask() {
        override fun run() {
            if (shouldAbortProcess()) {
                logglyLogger.write(applicationState, LogTag.CashRecycler, "Aborting timer task - ${listener}, ${timer}", null)
                return
            }

            cashRecyclerFloatDiscrepancyCheck.checkForDiscrepancy(object: CashRecyclerFloatDiscrepancyListener {
                override fun cashRecyclerFloatDiscrepancy(expectedCashAmount: BigDecimal, actualCashAmount: BigDecimal, difference: BigDecimal, transactionTypeRequired: TransactionTypeRequired) {
                    // The listener is read before stop(), because stop clears the reference.
                    val listener = listener?.get()
                    // Stopping here means at most one discrepancy is reported per start.
                    stop()
                    listener?.cashRecyclerFloatDiscrepancy(expectedCashAmount, actualCashAmount, difference, transactionTypeRequired)
                }
            }, this@CashRecyclerFloatPoll::shouldAbortProcess, {})
        }
    }

    companion object {

        @Volatile
        private lateinit var INSTANCE : CashRecyclerFloatPoll

        @JvmStatic
        fun initialize(cashRecyclerService: CashRecyclerService, logglyLogger: LogglyLogger, applicationState: ApplicationState, crashlyticsLogger: Logger): CashRecyclerFloatPoll {
            val check = CashRecyclerFloatDiscrepancyCheck(cashRecyclerService, logglyLogger, applicationState)

            val poll = CashRecyclerFloatPoll(check, applicationState, logglyLogger, crashlyticsLogger)

            // Each call replaces the shared instance, but references already returned keep the old
            // poll.
            INSTANCE = poll
            return poll
        }

        @JvmStatic
        fun getInstance(): CashRecyclerFloatPoll {
            return INSTANCE
        }
    }
}
