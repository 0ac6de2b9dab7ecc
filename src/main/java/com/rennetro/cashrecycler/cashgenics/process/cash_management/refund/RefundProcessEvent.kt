/*
 * Holds one refund progress report, with its amounts and optional transaction id, and converts it
 * into a RefundEvent for the wider system.
 */
package com.rennetro.cashrecycler.cashgenics.process.cash_management.refund

import com.rennetro.cashrecycler.rennetro.refund.RefundEvent
import com.rennetro.cashrecycler.rennetro.refund.RefundEventStatus
import com.rennetro.cashrecycler.rennetro.refund.RefundEventStatusReason

data class RefundProcessEvent(
    val eventType: RefundProcessEventType,
    val eventTypeReason: RefundProcessEventTypeReason? = null,

    val transactionId: String? = null,

    val refundDue: Int = 0,
    val refundPaidOut: Int = 0,
    val refundRemaining: Int = 0
) {
    /**
     * Copies transactionId and the three amounts unchanged. eventType and eventTypeReason are not
     * mapped, so the caller must pass the status and reason to use.
     */
    fun toRefundEvent(
        refundEventStatus: RefundEventStatus,
        refundEventTypeReason: RefundEventStatusReason? = null
    ) =
        RefundEvent(
            refundEventStatus,
            refundEventTypeReason,
            transactionId,
            refundDue,
            refundPaidOut,
            refundRemaining
        )
}
