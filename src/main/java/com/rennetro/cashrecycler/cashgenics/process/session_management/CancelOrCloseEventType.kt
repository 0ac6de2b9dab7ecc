/*
 * The outcomes SessionManagement returns from a cancel or close attempt.
 */
package com.rennetro.cashrecycler.cashgenics.process.session_management

enum class CancelOrCloseEventType {
    CANCELLATION_ERROR,
    CLOSE_ERROR,
    CANCELLED_AND_CLOSED,
    CLOSED,
    ALREADY_CLOSED
}
