/*
 * Outcomes that SessionManagement reports for cancel and close attempts.
 */
package com.rennetro.cashrecycler.process.session_management

enum class CancelOrCloseEventType{
    CANCELLATION_ERROR,
    CLOSE_ERROR,
    CANCELLED_AND_CLOSED,
    CLOSED
}
