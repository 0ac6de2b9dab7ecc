/*
 * Declares the Retrofit endpoints of the Velnoren TSS service. One call requests a TSS module for
 * a cash register, and the others drive a signing transaction through start, sign, finish and
 * cancel or clear invalid open transactions in bulk. Every signing URL is built on TSS_SIGN_PATH,
 * which itself contains the {cash_register_id} placeholder, so the cash_register_id path argument
 * fills it even though that placeholder never appears directly in the annotation strings. The
 * companion also holds the snake_case key names used for transaction JSON.
 */
package com.melreria.melreria.tse.model.engine

import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignProcessData
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignResponse
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignResponseList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interface for communicating with the Velnoren TSS service.
 */
internal interface VelnorenTssManagement {

    /**
     * With tenant 7 and register "R1" this posts to MelreRiaVelnoren/7/tss/request/R1 with no body
     * and expects a TssDevice back.
     */
    @POST("$SERVICE_NAME/{tenant_id}/$TSS_REQUEST_PATH/{cash_register_id}")
    fun requestTssModule(
        @Path("tenant_id") argTenant: Long?,
        @Path("cash_register_id") argCashRegisterId: String?,
    ): Call<TssDevice>

    /**
     * Each id in the list becomes a repeated query parameter, so ["a","b"] yields
     * ?valid_transaction_id=a&valid_transaction_id=b, and a null list leaves the parameter out
     * entirely.
     */
    @PUT("$SERVICE_NAME/{tenant_id}/$TSS_SIGN_PATH/clear_invalid")
    fun cancelInvalidOpenTransactions(
        @Path("tenant_id") argTenant: Long?,
        @Path("cash_register_id") argCashRegisterId: String?,
        @Query("valid_transaction_id") argValidTransactionIds: List<String>?,
    ): Call<VelnorenSignResponseList>

    /**
     * Tenant 7, register "R1" and transaction "T9" resolve to
     * MelreRiaVelnoren/7/tss/sign/R1/transactions/T9/start, and no body is sent.
     */
    @PUT("$SERVICE_NAME/{tenant_id}/$TSS_SIGN_PATH/{transaction_id}/start")
    fun startTransaction(
        @Path("tenant_id") argTenant: Long?,
        @Path("cash_register_id") argCashRegisterId: String?,
        @Path("transaction_id") argTransactionId: String?,
    ): Call<VelnorenSignResponse>

    /**
     * This uses the bare transaction URL with no suffix and sends the process data as the request
     * body.
     */
    @PUT("$SERVICE_NAME/{tenant_id}/$TSS_SIGN_PATH/{transaction_id}")
    fun signTransaction(
        @Path("tenant_id") argTenant: Long?,
        @Path("cash_register_id") argCashRegisterId: String?,
        @Path("transaction_id") argTransactionId: String?,
        @Body processData: VelnorenSignProcessData?,
    ): Call<VelnorenSignResponse>

    /**
     * Like signTransaction, this sends the process data as the body, but it targets the /finish
     * suffix.
     */
    @PUT("$SERVICE_NAME/{tenant_id}/$TSS_SIGN_PATH/{transaction_id}/finish")
    fun finishTransaction(
        @Path("tenant_id") argTenant: Long?,
        @Path("cash_register_id") argCashRegisterId: String?,
        @Path("transaction_id") argTransactionId: String?,
        @Body processData: VelnorenSignProcessData?,
    ): Call<VelnorenSignResponse>

    /**
     * This targets the /cancel suffix and sends no body, so only the three path values identify
     * the transaction.
     */
    @PUT("$SERVICE_NAME/{tenant_id}/$TSS_SIGN_PATH/{transaction_id}/cancel")
    fun cancelTransaction(
        @Path("tenant_id") argTenant: Long?,
        @Path("cash_register_id") argCashRegisterId: String?,
        @Path("transaction_id") argTransactionId: String?,
    ): Call<VelnorenSignResponse>

    companion object {

        /**
         * The name of the main service.
         */
        const val SERVICE_NAME = "MelreRiaVelnoren"

        /**
         * The path of the TSS requests module.
         */
        const val TSS_REQUEST_PATH = "tss/request"

        /**
         * The path of the TSS sign module.
         */
        const val TSS_SIGN_PATH = "tss/sign/{cash_register_id}/transactions"

        /* List of the available Transaction JSON read/write properties */
        const val PROCESS_TYPE = "process_type"
        const val PROCESS_DATA = "process_data"

        const val TRANSACTION_TSS_ID = "tss_id"
        const val TRANSACTION_CLIENT_ID = "client_id"
        const val TRANSACTION_ID = "_id"
        const val TRANSACTION_NUMBER = "number"
        const val TRANSACTION_REVISION = "revision"
        const val TRANSACTION_LATEST_REVISION = "latest_revision"
        const val TRANSACTION_TIME_START = "time_start"
        const val TRANSACTION_TIME_END = "time_end"
        const val TRANSACTION_STATE = "state"
        const val TRANSACTION_CLIENT_SERIAL_NUMBER = "client_serial_number"
        const val TRANSACTION_QR_CODE_DATA = "qr_code_data"
        const val TRANSACTION_ENV = "_env"

        const val TRANSACTION_LOG = "log"
        const val TRANSACTION_LOG_TIMESTAMP = "timestamp"
        const val TRANSACTION_LOG_TIMESTAMP_FORMAT = "timestamp_format"
        const val TRANSACTION_LOG_OPERATION = "operation"

        const val TRANSACTION_TYPE = "_type"
        const val TRANSACTION_VERSION = "_version"
        const val TRANSACTION_SCHEMA = "schema"
        const val TRANSACTION_SCHEMA_RAW = "raw"
        const val TRANSACTION_TSS_SERIAL_NUMBER = "tss_serial_number"
        const val TRANSACTION_IS_SUCCESS = "is_success"
        const val TRANSACTION_TSS_MESSAGE = "tss_message"
        const val TRANSACTION_SIGNATURE = "signature"
        const val TRANSACTION_SIGNATURE_PUBLIC_KEY = "public_key"
        const val TRANSACTION_SIGNATURE_COUNTER = "counter"
        const val TRANSACTION_SIGNATURE_VALUE = "value"
        const val TRANSACTION_SIGNATURE_ALGORITHM = "algorithm"
    }
}
