/*
 * Holds the card details of one terminal payment and is Serializable, so instances can be written
 * with Java serialization.
 */
package com.melreria.melreria.payment.card.zvt

import java.io.Serializable

/**
 * Nullable fields are filled only when a caller has the data; the refund flow sets only
 * cardTypeRaw and cardAidValue among them.
 */
data class ZvtPaymentInfo(val transactionPaymentId: String, val externalTransactionId: String, val cardLastFourDigits: String,
                          val cardType: String, val cardMerchantCode: String, val originalExternalTransactionId:String?,
                          val fakePayment: Boolean = false, val cardTypeRaw: Int?, val cardAidValue : String?,
                          val cardAuthCode:String?,val cardAuthResponseCode: String?, val cardTraceReference : String?,
                          val cardAuthVerification : String?,val cardNetworkOperator :String?, val cardTerminalId : String?,
                          val cardVuNumber : String? ) : Serializable {
    companion object {
        /**
         * Builds a placeholder with fakePayment set to true and every nullable field null, so
         * callers should check the flag, not the fields.
         */
        fun fakePayment(): ZvtPaymentInfo {
            return ZvtPaymentInfo("", "", "", "", "",null, fakePayment = true,
                    cardTypeRaw = null, cardAidValue = null, cardAuthCode = null,
                    cardAuthResponseCode = null, cardTraceReference = null, cardAuthVerification = null,
                    cardNetworkOperator = null, cardTerminalId = null, cardVuNumber = null)
        }
    }
}
