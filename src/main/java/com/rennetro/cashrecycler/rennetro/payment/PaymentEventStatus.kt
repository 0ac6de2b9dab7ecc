package com.rennetro.cashrecycler.rennetro.payment

/**
 * PaymentEvent factories build START, PRE_FLIGHT, ERROR and CONNECTION_ERROR events directly.
 */
enum class PaymentEventStatus {
    CONNECTING,
    CONNECTION_ERROR,
    START,
    PRE_FLIGHT, //Check if cash-cycler is able to pay in this amount of change
    WAITING,
    ERROR,
    CANCELLING,
    CANCELLED,
    FINALIZING,
    FINALIZED,
    STOPPING_PAYMENT,
}
