/*
 * Final success status, optionally carrying the payment info of the finished operation.
 */
package com.melreria.melreria.intermediatestatus

import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo

class Completion(val data: ZvtPaymentInfo? = null) : PTIntermediateStatus()
