/*
 * Declares the Retrofit HTTP endpoints of a Flatpay payment terminal service, each scoped to a
 * tenant id in the URL path. They start a card transaction, cancel one, and ask whether a terminal
 * id is valid for a cash register. Every method returns an unexecuted Retrofit Call, so the caller
 * decides whether to run it synchronously or asynchronously and must read the typed response body
 * itself. The companion object holds the service path prefix plus string constants naming the
 * fields of the start and cancel requests, the outer HTTP response envelope and the transaction
 * result.
 */
package com.melreria.melreria.flatpay

import com.melreria.melreria.flatpay.model.data.FlatpayCancelTransactionRequest
import com.melreria.melreria.flatpay.model.data.FlatpayTerminalValidHttpResponse
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionHttpResponse
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FlatpayManagement {

    companion object {
        /**
         * Prefixed to every endpoint path below, so all three requests share this first segment,
         * followed by the tenant id.
         */
        const val SERVICE_NAME = "FlatpayService"

        // Flatpay transaction response parameter
        const val RESPONSE_TRANS_TERMINAL_ID = "terminalId"
        const val RESPONSE_TRANS_ACQUIRER_TERMINAL_ID = "acquirerTerminalId"
        const val RESPONSE_TRANS_CARD_PAN_SEQ_NUM = "cardPanSequenceNumber"
        const val RESPONSE_TRANS_AMOUNT = "amountTrans"
        const val RESPONSE_TRANS_RECEIPT_NUM = "receiptNumber"
        /**
         * A separate key from RESPONSE_TRANS_AUTHORIZATION_CODE, which spells the word with a z;
         * the two strings differ.
         */
        const val RESPONSE_TRANS_AUTH_CODE = "authorisationCode"
        const val RESPONSE_TRANS_APPROVED = "transApproved"
        const val RESPONSE_TRANS_CURRENCY_CODE = "transCurrencyCode"
        const val RESPONSE_TRANS_PIN_VERIFIED = "cvmPinVerified"
        const val RESPONSE_TRANS_CARD_TYPE = "cardType"
        const val RESPONSE_TRANS_CARD_EXP_DATE = "cardExpiryDate"
        const val RESPONSE_TRANS_MERCHANT_TOKEN_ID = "merchantTokenId"
        /**
         * Holds the same string as HTTP_RESPONSE_ERROR_CODE, and RESPONSE_TRANS_ERROR holds the
         * separate key "error".
         */
        const val RESPONSE_TRANS_ERROR_CODE = "errorCode"
        const val RESPONSE_TRANS_ERROR_TEXT = "errorText"
        const val RESPONSE_TRANS_ACQUIRER_PAYMENT_ID = "acquirerPaymentId"
        const val RESPONSE_TRANS_AMOUNT_CASHBACK = "amountCashback"
        const val RESPONSE_TRANS_AMOUNT_DISCOUNT = "amountDiscount"
        const val RESPONSE_TRANS_AMOUNT_GRATUITY = "amountGratuity"
        const val RESPONSE_TRANS_APPLICATION_ID = "applicationId"
        const val RESPONSE_TRANS_AUTHORIZATION_CODE = "authorizationCode"
        const val RESPONSE_TRANS_CANCELLED = "transCancelled"
        const val RESPONSE_TRANS_CARDHOLDER_RECEIPT = "cardholderReceipt"
        const val RESPONSE_TRANS_CARD_PAN = "cardPan"
        const val RESPONSE_TRANS_CARD_SCHEME = "cardScheme"
        const val RESPONSE_TRANS_CARD_START_DATE = "cardStartDate"
        const val RESPONSE_TRANS_CARD_TYPE_EXTRA = "cardTypeExtra"
        const val RESPONSE_TRANS_CRYPTOGRAM_TYPE = "cryptogramType"
        const val RESPONSE_TRANS_CVMSIGREQ = "cvmSigRequired"
        const val RESPONSE_TRANS_DETAILS = "transDetails"
        const val RESPONSE_TRANS_EMV_AID = "emvAid"
        const val RESPONSE_TRANS_EMV_CRYPTOGRAM = "emvCryptogram"
        const val RESPONSE_TRANS_EMV_NAME = "emvCardholderName"
        const val RESPONSE_TRANS_EMV_TSI = "emvTsi"
        const val RESPONSE_TRANS_EMV_TVR = "emvTvr"
        const val RESPONSE_TRANS_ERROR = "error"
        const val RESPONSE_TRANS_FINGERPRINT = "fingerPrint"
        const val RESPONSE_TRANS_MERCHANT_ID = "merchantId"
        const val RESPONSE_TRANS_MERCHANT_RECEIPT = "merchantReceipt"
        const val RESPONSE_TRANS_MERCHANT_REF = "merchantReference"
        const val RESPONSE_TRANS_PAYMENT_ID = "paymentId"
        const val RESPONSE_TRANS_RESPONSE = "transResponse"
        const val RESPONSE_TRANS_RESPONSE_CODE = "responseCode"
        const val RESPONSE_TRANS_RET_REF_NUM = "retrievalReferenceNumber"
        const val RESPONSE_TRANS_SHORT_PAYMENT_ID = "shortPaymentId"
        const val RESPONSE_TRANS_STAN = "stan"
        const val RESPONSE_TRANS_SW_VERSION = "softwareVersion"
        const val RESPONSE_TRANS_TYPE = "transType"
        const val RESPONSE_TRANS_UTI = "uti"

        /**
         * Keys of the outer response envelope, which carries success, an error code and message,
         * and a data field.
         */
        const val HTTP_RESPONSE_SUCCESS = "success"
        const val HTTP_RESPONSE_ERROR_CODE = "errorCode"
        const val HTTP_RESPONSE_ERROR_MESSAGE = "errorMessage"
        const val HTTP_RESPONSE_DATA = "data"

        // Start and cancel flatpay parameters
        const val START_REQUEST_AMOUNT = "amount"
        const val START_REQUEST_CASH_REGISTER_ID = "cashRegisterId"
        const val START_REQUEST_TERMINAL_ID = "terminalId"
        const val START_REQUEST_LANGUAGE = "language"
        const val START_REQUEST_REFERENCE = "reference"
        const val START_REQUEST_TRANS_TYPE = "transactionType"
        const val START_REQUEST_DISABLE_TERMINAL_PRINTS = "disableTerminalPrints"
        /**
         * The cancel keys hold the same strings as the matching start keys, so both request bodies
         * name the register, terminal and print setting alike.
         */
        const val CANCEL_REQUEST_CASH_REGISTER_ID = "cashRegisterId"
        const val CANCEL_REQUEST_TERMINAL_ID = "terminalId"
        const val CANCEL_REQUEST_DISABLE_TERMINAL_PRINTS = "disableTerminalPrints"
    }

    /**
     * The tenant id fills the path segment and the request object becomes the body, converted by
     * whichever converter the Retrofit instance is built with.
     */
    @POST("$SERVICE_NAME/{tenant_id}/transaction/start")
    fun startTransactionProcess(@Path("tenant_id") argTenant: Long, @Body requestData: FlatpayTransactionRequest): Call<FlatpayTransactionHttpResponse>

    /**
     * Cancel returns the same response type as start, so one response handler can serve both
     * calls.
     */
    @POST("$SERVICE_NAME/{tenant_id}/transaction/cancel")
    fun cancelTransactionProcess(
        @Path("tenant_id") argTenant: Long,
        @Body requestData: FlatpayCancelTransactionRequest
    ): Call<FlatpayTransactionHttpResponse>

    /**
     * A GET that sends the register and terminal ids as the query parameters cash_register_id and
     * terminal_id, which Retrofit URL-encodes by default, while the tenant id goes into the path.
     */
    @GET("$SERVICE_NAME/{tenant_id}/terminal/valid")
    fun isTerminalIdValid(@Path("tenant_id") argTenant: Long,
    @Query("cash_register_id") argCashRegisterId: String,
    @Query("terminal_id") terminalId: String): Call<FlatpayTerminalValidHttpResponse>

}
