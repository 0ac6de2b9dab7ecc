/*
 * View state for a refund result; paymentInfo may be null, even on success.
 */
package com.melreria.melreria.payment.card.data

import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo

data class RefundCompleted(val isSuccess: Boolean, val paymentInfo: ZvtPaymentInfo?) : CardPaymentViewState()
