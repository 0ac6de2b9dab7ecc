/*
 * Holds the total cash the recycler reports, as Gson reads it from a status reply.
 */
package com.rennetro.cashrecycler.task.status

class CashStatus(
    val totalSystemCash: Int
)
