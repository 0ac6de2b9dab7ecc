/*
 * Gives the top-level shape of a status reply: the cash totals plus the list of events.
 */
package com.rennetro.cashrecycler.cashgenics.task.status

import androidx.annotation.Keep

@Keep
class StatusResponse (
        val cashStatus: CashStatus,
        val events: List<StatusEvent>
)
