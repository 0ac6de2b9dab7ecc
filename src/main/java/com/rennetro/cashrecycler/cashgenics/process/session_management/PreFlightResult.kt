package com.rennetro.cashrecycler.cashgenics.process.session_management

/**
 * Result of [PreFlightCleanup.cleanup]. [insufficientFloatObserved] is
 * set when an INSUFFICIENT_FLOAT status event appeared in the poll
 * event list at any point during cancellation.
 */
data class PreFlightResult(
    val shouldProceed: Boolean,
    val insufficientFloatObserved: Boolean,
)
