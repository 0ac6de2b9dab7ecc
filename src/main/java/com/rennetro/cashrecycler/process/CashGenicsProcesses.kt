/*
 * Builds the session and cash process objects over one shared operations instance and logger, so
 * both use the same device calls.
 */
package com.rennetro.cashrecycler.process

import com.rennetro.cashrecycler.CashGenicsOperations
import com.rennetro.cashrecycler.Logger
import com.rennetro.cashrecycler.process.cash_management.CashManagement
import com.rennetro.cashrecycler.process.session_management.SessionManagement

class CashGenicsProcesses(operations: CashGenicsOperations, logger: Logger) {
    val sessionManagement = SessionManagement(operations, logger)
    val cashManagement = CashManagement(operations, logger)
}
