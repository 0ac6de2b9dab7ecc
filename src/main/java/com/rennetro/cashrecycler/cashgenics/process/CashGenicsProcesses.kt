package com.rennetro.cashrecycler.cashgenics.process

import com.rennetro.cashrecycler.cashgenics.CashGenicsOperations
import com.rennetro.cashrecycler.cashgenics.process.cash_management.CashManagement
import com.rennetro.cashrecycler.cashgenics.process.session_management.SessionManagement
import com.rennetro.cashrecycler.rennetro.Logger

/**
 * The processes associated with CashGenics communications
 */
class CashGenicsProcesses(
    operations: CashGenicsOperations,
    logger: Logger
) {
    /**
     * A process that manages CashGenics sessions
     */
    val sessionManagement = SessionManagement(operations = operations, logger = logger)

    /**
     * A process that manages CashGenics cash operations
     */
    val cashManagement = CashManagement(operations = operations, logger = logger)
}
