/*
 * Stages a refund event can report, from connecting through payout to finalization or
 * cancellation.
 */
package com.rennetro.cashrecycler.rennetro.refund

enum class RefundEventStatus {
    CONNECTING,
    CONNECTION_ERROR,
    START,
    PRE_FLIGHT,
    PAYING_OUT,
    FINALIZING,
    FINALIZED,
    ERROR,
    CANCELLING,
    CANCELLED
}
