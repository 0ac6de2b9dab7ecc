/*
 * Top-level shape of the status JSON that Status parses: cash totals plus the event list.
 */
package com.rennetro.cashrecycler.task.status

class StatusResponse(
    val cashStatus: CashStatus,
    val events: List<StatusEvent>
)
