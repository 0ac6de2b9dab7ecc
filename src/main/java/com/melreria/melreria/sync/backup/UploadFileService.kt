/*
 * Declares the Retrofit calls for backup uploads: five GETs that ask the backend for a presigned
 * URL for a tenant, environment and filename, and a PUT that sends a request body to a URL.
 */
package com.melreria.melreria.sync.backup

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The path strings are relative, so they resolve against the Retrofit base URL.
 */
interface UploadFileService {

    /**
     * Ledger entry and transaction requests also need cash_period_id; the other three take only
     * tenant, environment and filename.
     */
    @GET("v1/cash_ledger_entry/get_presigned_url")
    fun getCashLedgerEntrySignedUrl(@Query("tenant_id") tenantId: String,
                                    @Query("environment") environment: String,
                                    @Query("filename") filename: String,
                                    @Query("cash_period_id") cashPeriodId: String): Call<Url>

    @GET("v1/transaction/get_presigned_url")
    fun getTransactionSignedUrl(@Query("tenant_id") tenantId: String,
                                @Query("environment") environment: String,
                                @Query("filename") filename: String,
                                @Query("cash_period_id") cashPeriodId: String): Call<Url>

    @GET("v1/cash_period/get_presigned_url")
    fun getCashPeriodSignedUrl(@Query("tenant_id") tenantId: String,
                               @Query("environment") environment: String,
                               @Query("filename") filename: String): Call<Url>

    @GET("v1/backup/get_presigned_url")
    fun getDatabaseSignedUrl(@Query("tenant_id") tenantId: String,
                               @Query("environment") environment: String,
                               @Query("filename") filename: String): Call<Url>

    @GET("v1/tss_tar/get_presigned_url")
    fun getTssTarSignedUrl(@Query("tenant_id") tenantId: String,
                           @Query("environment") environment: String,
                           @Query("filename") filename: String): Call<Url>

    @PUT
    fun upload(@retrofit2.http.Url url: String, @Body file: RequestBody): Call<ResponseBody>
}
