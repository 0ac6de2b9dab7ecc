/*
 * Reads the cash recycler's float total and compares it with the expected cash amount from the
 * report state. A match, a disabled or disallowed recycler, a read error or an abort request ends
 * the check through checkStoppedListener. A mismatch goes only to the discrepancy listener, and
 * the stop callback is not called. Both callbacks are posted to the main thread, except in the
 * early disabled case, which runs on the caller's thread.
 */
package com.melreria.melreria.cash_recycler

import android.os.Handler
import android.os.Looper
import com.rennetro.cashrecycler.rennetro.float_level.FloatLevel
import com.rennetro.cashrecycler.rennetro.float_level.FloatLevelListener
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.cashperiod.report.ReportViewModel
import com.melreria.melreria.extensions.equalTo
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import java.math.BigDecimal

class CashRecyclerFloatDiscrepancyCheck(private val cashRecyclerService: CashRecyclerService, private val logglyLogger: LogglyLogger, private val applicationState: ApplicationState) {

    fun checkForDiscrepancy(discrepancyListener: CashRecyclerFloatDiscrepancyListener, shouldAbort: () -> Boolean, checkStoppedListener: () -> Unit) {
        // Stops synchronously, before any float read is attempted.
        if (cashRecyclerService.isAllowed().not() || cashRecyclerService.isEnabled().not()) {
            checkStoppedListener()
            return
        }

        cashRecyclerService.getFloat(object : FloatLevelListener {
            override fun error() {
                logglyLogger.write(applicationState, LogTag.CashRecycler, "Error retrieving float during poll", null)
                Handler(Looper.getMainLooper()).post {
                    checkStoppedListener()
                }
            }

            override fun levels(levels: Set<FloatLevel>, totalCashValueInCents: Int) {
                if (shouldAbort()) {
                    Handler(Looper.getMainLooper()).post {
                        checkStoppedListener()
                    }
                    return
                }

                // Abort is tested both before and after this report lookup, so a request made in
                // the meantime still stops the check before any discrepancy is reported.
                val reportState = ReportViewModel(applicationState).reportState()

                val expectedCashAmount = reportState.expectedCashAmount
                // Cents become currency units exactly; for example, 4875 becomes 48.75.
                val actualCashAmount = BigDecimal.valueOf(totalCashValueInCents.toLong()).divide(BigDecimal.valueOf(100))

                if (expectedCashAmount.equalTo(actualCashAmount)) {
                    Handler(Looper.getMainLooper()).post {
                        checkStoppedListener()
                    }
                    return
                }

                if (shouldAbort()) {
                    Handler(Looper.getMainLooper()).post {
                        checkStoppedListener()
                    }
                    return
                }

                // notify the listener on the main thread
                Handler(Looper.getMainLooper()).post {
                    val difference = actualCashAmount.subtract(expectedCashAmount)

                    // Example: expected 50.00 and actual 48.75 give a difference of -1.25, so
                    // WITHDRAWAL; a positive difference gives DEPOSIT.
                    val transactionTypeRequired = if (difference.signum() == -1)
                        TransactionTypeRequired.WITHDRAWAL
                    else
                        TransactionTypeRequired.DEPOSIT

                    discrepancyListener.cashRecyclerFloatDiscrepancy(expectedCashAmount, actualCashAmount, difference, transactionTypeRequired)
                }
            }
        })
    }

}
