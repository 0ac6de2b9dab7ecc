/*
 * Holds the total system cash figure from a status reply.
 */
package com.rennetro.cashrecycler.cashgenics.task.status

import androidx.annotation.Keep

@Keep
class CashStatus (
        val totalSystemCash: Int
)
