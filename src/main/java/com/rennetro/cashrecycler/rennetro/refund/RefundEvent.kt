/*
 * Immutable snapshot of a refund's progress: a status, an optional reason and transaction id, and
 * amounts that default to zero.
 */
package com.rennetro.cashrecycler.rennetro.refund

data class RefundEvent(
    val status: RefundEventStatus,
    val statusReason: RefundEventStatusReason? = null,
    val transactionId: String? = null,
    val refundDue: Int = 0,
    val refundPaidOut: Int = 0,
    val refundRemaining: Int = 0,
) {
    companion object {
        /**
         * Pre-flight rejection with no transaction id and all amounts zero.
         */
        fun preFlightInsufficientFloat() = RefundEvent(
            status = RefundEventStatus.PRE_FLIGHT,
            statusReason = RefundEventStatusReason.INSUFFICIENT_FLOAT
        )
    }
}
