/*
 * Card payment state for a finished refund, holding a success flag and app-specific data.
 */
package com.melreria.melreria.payment.card

data class RefundCompleted(val isSuccess: Boolean, val appSpecificData: String) :
    CardPaymentViewState()
