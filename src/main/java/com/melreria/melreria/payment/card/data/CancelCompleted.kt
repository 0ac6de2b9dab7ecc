/*
 * View state for a completed cancel, with ZVT payment info that may be null.
 */
package com.melreria.melreria.payment.card.data

import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo

data class CancelCompleted(val paymentInfo: ZvtPaymentInfo?) : CardPaymentViewState()
