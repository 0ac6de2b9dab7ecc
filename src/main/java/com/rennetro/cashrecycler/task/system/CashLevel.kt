/*
 * Cash recycler snapshot: per-denomination stock plus a total summed from devices.
 */
package com.rennetro.cashrecycler.task.system

class CashLevel(
    val denominationLevel: List<DenominationLevel>,
    val total: Int,
)
