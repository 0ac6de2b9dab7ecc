/*
 * Pairs a cancel outcome with whether INSUFFICIENT_FLOAT was seen while polling.
 */
package com.rennetro.cashrecycler.cashgenics.process.session_management

internal data class CancelResult(
    val eventType: CancelOrCloseEventType,
    val insufficientFloatObserved: Boolean
)
